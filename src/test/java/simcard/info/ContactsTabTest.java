/*
 * Drives the contacts tab (tab 2) on the phone set up by PhoneTest: the SIM list, the switch to
 * phone contacts with its progress bar, copy-on-tap, and the empty and no-permission messages. It
 * also covers a race in which the source is switched while a SIM read is still blocked in the
 * provider. For that, the race test swaps the "icc" provider for one that wraps the original's
 * cursor, so the first read can be held on its first record while the radio buttons are clicked
 * again. It then checks that the list and its adapter agree and that no contact is listed twice.
 */
package simcard.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import phone.Phone;
import phone.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest extends PhoneTest {
    @Test
    public void showsEachSourcesContactsSortedAndATapCopiesTheNumber() throws Exception {
        start();
        View page = showTab(2);
        ListView sim = page.findViewById(R.id.simListView);
        // Plain String order would put "BobHome" first, since 'B' (66) sorts before 'a' (97); this
        // order only holds when case is ignored.
        assertEquals(Arrays.asList("alice | 5550102", "BobHome | 15550100101"), shown(sim));
        // Row 1 is BobHome: the clip takes the contact's name as its label and the number as its
        // text.
        tap(sim, 1);
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("BobHome", clip.getDescription().getLabel());
        assertEquals("15550100101", clip.getItemAt(0).getText());
        assertEquals("15550100101 copied to clipboard", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.rbPhone).performClick();
        // The bar is checked before settling, so the phone contacts must still be loading when the
        // click returns.
        assertEquals(View.VISIBLE, page.findViewById(R.id.phoneProgressBar).getVisibility());
        Phone.settle(activity);
        assertEquals(View.GONE, page.findViewById(R.id.phoneProgressBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.simContactsContainer).getVisibility());
        // Carol appears once per number, and dave is listed with an empty number rather than
        // dropped.
        assertEquals(Arrays.asList("Carol | 555 0103", "Carol | 555 0104", "dave | "),
                shown(page.findViewById(R.id.phoneListView)));
    }

    @Test
    public void aSourceSwitchWhileTheSimIsReadLeavesTheListInStepAndEachContactOnce() throws Exception {
        start();
        View page = showTab(2);
        ListView sim = page.findViewById(R.id.simListView);
        // The SIM read stops after its first record until released.
        CountDownLatch reading = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The original provider is kept before it is replaced, so the wrapper's query can still
        // return its real rows.
        ContentProvider icc = activity.getContentResolver().acquireContentProviderClient("icc").getLocalContentProvider();
        ShadowContentResolver.registerProviderInternal("icc", new Store() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                return new CursorWrapper(icc.query(uri, projection, selection, selectionArgs, sortOrder)) {
                    @Override
                    public boolean moveToNext() {
                        if (getPosition() == 0) {
                            reading.countDown();
                            // Loops rather than awaiting once, so that an interrupt, as from a
                            // cancelled task, cannot end the hold early.
                            while (release.getCount() > 0) {
                                try {
                                    release.await();
                                } catch (InterruptedException cancelled) {
                                    // a cancelled task reads on, as a provider call does
                                }
                            }
                        }
                        return super.moveToNext();
                    }
                };
            }
        });
        // Phone then SIM starts a fresh SIM read, which blocks in the wrapped cursor;
        // reading.await returning true shows that the read runs off the test thread.
        page.findViewById(R.id.rbPhone).performClick();
        page.findViewById(R.id.rbSim).performClick();
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        // Both counts are taken while the first read is held.
        int listed = sim.getCount();
        int adapted = sim.getAdapter().getCount();

        page.findViewById(R.id.rbPhone).performClick();
        // A second SIM read starts while the first is still held; after release both finish, and
        // the checks below require a single set of rows in the end.
        page.findViewById(R.id.rbSim).performClick();
        release.countDown();
        Phone.settle(activity);
        // The list view throws at its next layout when its count and the adapter's differ.
        assertEquals(listed, adapted);
        assertEquals(Arrays.asList("alice | 5550102", "BobHome | 15550100101"), shown(sim));
    }

    @Test
    public void withoutPermissionBothEmptyViewsAskForAccess() throws Exception {
        // The key and value override the sample device file, as PhoneTest.start describes.
        start("READ_CONTACTS", "deny");
        View page = showTab(2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_sim_contact).getVisibility());
        assertEquals("Allow access to contacts to see the SIM contacts", ((TextView) page.findViewById(R.id.tv_sim_message)).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_phone_contact).getVisibility());
        assertEquals("Allow access to contacts to see the phone contacts", ((TextView) page.findViewById(R.id.tv_phone_message)).getText());
    }

    @Test
    public void anEmptySimShowsTheEmptyView() throws Exception {
        // A null value removes both SIM name keys from the sample device file, and the test then
        // expects no SIM rows.
        start("sim.1.name", null, "sim.2.name", null);
        View page = showTab(2);
        assertEquals(0, ((ListView) page.findViewById(R.id.simListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_sim_contact).getVisibility());
        assertEquals("No contacts on the SIM", ((TextView) page.findViewById(R.id.tv_sim_message)).getText());
    }
}
