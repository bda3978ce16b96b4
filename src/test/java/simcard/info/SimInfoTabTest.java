/*
 * Checks the SIM info tab, the first tab, shown at start, before and after the phone permission is
 * answered. When granted, the 16 rows come sorted with values, a tap copies one, and the details
 * button opens RadioInfo. When denied, the same 16 rows stay, with four values blank. Unknown
 * codes for SIM state, network type and phone type get fallback text.
 */
package simcard.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimInfoTabTest extends PhoneTest {
    @Test
    public void grantShowsTheSortedRowsAndATapCopiesAValue() throws Exception {
        start();
        ListView list = activity.findViewById(R.id.listView);
        // Before the prompt is answered the rows already exist, with the permission-bound values
        // empty.
        assertTrue(shown(list).contains("Network Type | "));

        phone.answerPrompt(activity);
        List<String> rows = shown(list);
        assertSortedByLabel(rows);
        // Denied or granted, the count is the same 16, so no rows are dropped for lack of
        // permission.
        assertEquals(16, rows.size());
        assertTrue(rows.contains("Network Type | LTE"));
        assertTrue(rows.contains("Voice Mail Number | +15550100"));
        assertTrue(rows.contains("Device Unique ID | 5c1d2e3f4a5b6c7d"));

        int position = rows.indexOf("SIM State | READY");
        tap(list, position);
        ClipData clip = ((ClipboardManager) activity.getSystemService(ClipboardManager.class)).getPrimaryClip();
        assertEquals("SIM State", clip.getDescription().getLabel());
        assertEquals("READY", clip.getItemAt(0).getText());
        assertEquals("SIM State copied to clipboard", ShadowToast.getTextOfLatestToast());

        View details = activity.findViewById(R.id.btn_details);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_details_container).getVisibility());
        details.performClick();
        assertEquals(new ComponentName("com.android.phone", "com.android.phone.settings.RadioInfo"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void unknownCodesGetTheirDefaultNames() throws Exception {
        // Codes outside the known sets: SIM state 10 and phone type 4 come out as "Unknown:"
        // followed by the number, while network type 20 gets a fixed name instead.
        start("sim_state", "10", "network_type", "20", "phone_type", "4");
        phone.answerPrompt(activity);
        List<String> rows = shown(activity.findViewById(R.id.listView));
        assertTrue(rows.contains("SIM State | Unknown: 10"));
        assertTrue(rows.contains("Network Type | New type of network"));
        assertTrue(rows.contains("Phone Type | Unknown: 4"));
    }

    @Test
    public void denialLeavesThePermissionsValuesEmpty() throws Exception {
        start("READ_PHONE_STATE", "deny");
        phone.answerPrompt(activity);
        List<String> rows = shown(activity.findViewById(R.id.listView));
        assertEquals(16, rows.size());
        for (String label : new String[]{"Network Type", "Manufacturer Code", "Device Software Version", "Voice Mail Number"}) {
            assertTrue(rows.contains(label + " | "));
        }
        // SIM State still has its value after a denial.
        assertTrue(rows.contains("SIM State | READY"));
    }
}
