/*
 * Opens the device info tab (tab 1) and expects its Build rows in case-insensitive label order,
 * with values for SDK_INT and MODEL and no SERIAL row. It then taps the SDK_INT row and checks the
 * clipboard and the toast.
 */
package simcard.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.os.Build;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTabTest extends PhoneTest {
    @Test
    public void showsTheSortedBuildRowsAndATapCopiesAValue() throws Exception {
        start();
        ListView list = (ListView) showTab(1);
        List<String> rows = shown(list);
        assertSortedByLabel(rows);
        assertTrue(rows.contains("VERSION SDK_INT | 35"));
        assertTrue(rows.contains("MODEL | " + Build.MODEL));
        assertTrue(rows.stream().noneMatch(row -> row.startsWith("SERIAL")));

        tap(list, rows.indexOf("VERSION SDK_INT | 35"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The clip label is the row's label, and its text is the value alone, not the joined row.
        assertEquals("VERSION SDK_INT", clipboard.getPrimaryClip().getDescription().getLabel());
        assertEquals("35", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("VERSION SDK_INT copied to clipboard", ShadowToast.getTextOfLatestToast());
    }
}
