/*
 * Follows the READ_PHONE_STATE denial path: the snackbar that reports a denial and offers a retry,
 * and the explanation shown on returning to tab 0 without a new prompt. It also follows the
 * content's bottom margin, which tracks the snackbar's height through a rotation until the
 * snackbar is dismissed. Each test starts with the permission denied and answers the startup
 * request through answerPrompt or showTab before looking for the snackbar.
 */
package simcard.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest extends PhoneTest {
    private String snackbarText() {
        // Looks the snackbar's views up by the Material library's ids; with no snackbar showing,
        // findViewById gives null and these helpers fail with a NullPointerException.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    private Button snackbarAction() {
        return activity.findViewById(com.google.android.material.R.id.snackbar_action);
    }

    private ShadowActivity.PermissionsRequest lastRequest() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void denialShowsRetryWhichAsksAgain() throws Exception {
        start("READ_PHONE_STATE", "deny");
        ShadowActivity.PermissionsRequest denied = lastRequest();
        phone.answerPrompt(activity);
        assertEquals("Phone permission was denied, so some SIM details are hidden.", snackbarText());
        // Upper-cased so the check holds however the label's case is written in resources.
        assertEquals("RETRY", snackbarAction().getText().toString().toUpperCase());

        snackbarAction().performClick();
        // A new request object shows that the retry asked again, rather than leaving the denied
        // request as the latest.
        assertNotSame(denied, lastRequest());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, lastRequest().requestedPermissions);
        assertEquals(1, lastRequest().requestCode);
    }

    @Test
    public void reachingTab0AfterADenialExplainsAndOkAsks() throws Exception {
        start("READ_PHONE_STATE", "deny");
        showTab(1);
        ShadowActivity.PermissionsRequest before = lastRequest();
        showTab(0);
        // Same object: coming back to tab 0 explains first and asks nothing until the action is
        // pressed.
        assertSame(before, lastRequest());
        assertEquals("Phone permission is needed to show the SIM details.", snackbarText());

        snackbarAction().performClick();
        assertNotSame(before, lastRequest());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, lastRequest().requestedPermissions);
        assertEquals(1, lastRequest().requestCode);
    }

    /** The bottom margin of the content that the snackbar lifts. */
    private int margin() {
        return ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.ll).getLayoutParams()).bottomMargin;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w320dp-h640dp")
    public void theContentsBottomMarginFollowsTheSnackbar() throws Exception {
        start("READ_PHONE_STATE", "deny");
        phone.answerPrompt(activity);
        // Two parents up from the text view is the snackbar's own layout, whose height is the
        // amount by which the content is lifted.
        View bar = (View) activity.findViewById(com.google.android.material.R.id.snackbar_text).getParent().getParent();
        int portrait = bar.getHeight();
        assertTrue(portrait > 0);
        assertEquals(portrait, margin());

        // bar and activity are kept from before the change, so these checks rely on the same
        // activity receiving it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // At 250 ms the wider landscape bar is already shorter while the margin still holds the
        // portrait height; by 350 ms the margin has caught up, so it is expected to change
        // somewhere between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(bar.getHeight() < portrait);
        assertEquals(portrait, margin());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(bar.getHeight(), margin());

        // After the retry settles, the snackbar is gone and the margin is back to 0.
        snackbarAction().performClick();
        Phone.settle(activity);
        assertEquals(0, margin());
    }
}
