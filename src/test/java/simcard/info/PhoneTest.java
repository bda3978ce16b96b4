/*
 * Base of the app tests. start builds a Phone from the sample device file with per-test overrides,
 * starts MainActivity on it and fills the three shared fields that the test methods then read.
 * showTab, shown, assertSortedByLabel and tap drive and read the tabs' lists. start must come
 * before the instance helpers, which use phone and activity.
 */
package simcard.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import phone.Phone;

/** Starts the app on the phone stand-in, filled from the sample device file. */
abstract class PhoneTest {
    Phone phone;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** Starts the app; keysAndValues change the sample device file, a null value dropping the key. */
    MainActivity start(String... keysAndValues) throws IOException {
        Properties device = Phone.read("stubs/device/sample-device.txt");
        // Arguments are read as key, value pairs; an odd count fails with
        // ArrayIndexOutOfBoundsException on the last key. For example, ("READ_CONTACTS", "deny")
        // sets a key and ("sim.1.name", null) removes one.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) {
                device.remove(keysAndValues[i]);
            } else {
                device.setProperty(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        phone = new Phone(device);
        controller = phone.start();
        activity = controller.get();
        return activity;
    }

    /** Answers the prompt open, shows the tab and answers the prompt it brings; returns its view. */
    View showTab(int tab) {
        phone.answerPrompt(activity);
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(tab);
        Phone.settle(activity);
        phone.answerPrompt(activity);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The rows that the list shows, each as its two texts joined by " | ". */
    static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to recycle, and it must be a ViewGroup whose
            // first two children are TextViews, or the casts fail.
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.getChildAt(0)).getText() + " | " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    /** Checks that the rows are in label order, ignoring case. */
    static void assertSortedByLabel(List<String> rows) {
        List<String> labels = new ArrayList<>();
        for (String row : rows) {
            // The label is the text up to the first " | ", so "VERSION SDK_INT | 35" gives
            // "VERSION SDK_INT".
            labels.add(row.substring(0, row.indexOf(" | ")));
        }
        List<String> sorted = new ArrayList<>(labels);
        // List.sort is stable, so labels that differ only in case keep their order and pass as
        // sorted.
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(sorted, labels);
    }

    static void tap(ListView list, int position) {
        // The position is passed as the row id as well, so a click handler that reads the id sees
        // the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
