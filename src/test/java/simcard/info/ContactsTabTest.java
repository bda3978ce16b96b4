package simcard.info;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest extends PhoneTest {
    @Test
    public void showsEachSourcesContactsSortedAndATapCopiesTheNumber() throws Exception {
        start();
        View page = showTab(2);
        ListView sim = page.findViewById(R.id.simListView);
        assertEquals(Arrays.asList("alice | 5550102", "BobHome | 15550100101"), shown(sim));
        tap(sim, 1);
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("BobHome", clip.getDescription().getLabel());
        assertEquals("15550100101", clip.getItemAt(0).getText());
        assertEquals("15550100101 copied to clipboard", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rbPhone).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.phoneProgressBar).getVisibility());
        Phone.settle(activity);
        assertEquals(View.GONE, page.findViewById(R.id.phoneProgressBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.simContactsContainer).getVisibility());
        assertEquals(Arrays.asList("Carol | 555 0103", "Carol | 555 0104", "dave | "),
                shown(page.findViewById(R.id.phoneListView)));
    }

    @Test
    public void withoutPermissionBothEmptyViewsAskForAccess() throws Exception {
        start("READ_CONTACTS", "deny");
        View page = showTab(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_sim_contact).getVisibility());
        assertEquals("Allow access to contacts to see the SIM contacts", ((TextView) page.findViewById(R.id.tv_sim_message)).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_phone_contact).getVisibility());
        assertEquals("Allow access to contacts to see the phone contacts", ((TextView) page.findViewById(R.id.tv_phone_message)).getText());
    }

    @Test
    public void anEmptySimShowsTheEmptyView() throws Exception {
        start("sim.1.name", null, "sim.2.name", null);
        View page = showTab(2);
        assertEquals(0, ((ListView) page.findViewById(R.id.simListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_sim_contact).getVisibility());
        assertEquals("No contacts on the SIM", ((TextView) page.findViewById(R.id.tv_sim_message)).getText());
    }
}
