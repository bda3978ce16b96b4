/*
 * Starts MainActivity directly through Robolectric rather than through PhoneTest and checks what
 * the first screen sets up: the application class, the toolbar title, the three tabs in order, the
 * banner view and a READ_PHONE_STATE request.
 */
package simcard.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ads.banner.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsToolbarTabsAndBannerAndAsksForPhoneState() {
        // setup() runs the activity through create, start and resume, so the permission request
        // made at startup is already recorded.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof MainApplication);
        assertEquals("SIM Card Info", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("SIM Info", tabs.getTabAt(0).getText());
        assertEquals("Device Info", tabs.getTabAt(1).getText());
        assertEquals("Contacts", tabs.getTabAt(2).getText());
        assertTrue(activity.findViewById(R.id.ad_view) instanceof BannerView);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Request code 1 is the one PermissionFlowTest expects again on every retry.
        assertEquals(1, request.requestCode);
    }
}
