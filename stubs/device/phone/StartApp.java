// The start (mvn -q test -Pstart -Ddevice=FILE): does the host's part on the phone stand-in. It starts
// the app, answers its permission prompts as the device file says, shows each tab in turn, prints
// the rows that its list shows and what the snackbar says, and saves a PNG of each screen.
package phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import simcard.info.MainActivity;
import simcard.info.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private MainActivity activity;
    private Phone phone;

    @Test
    public void start() throws IOException {
        phone = new Phone(Phone.read(System.getProperty("device")));
        activity = phone.start().get();
        ViewPager pager = activity.findViewById(R.id.container);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
        System.out.println("== start");
        answerPrompts();
        for (int tab = 0; tab < tabs.getCount(); tab++) {
            pager.setCurrentItem(tab);
            Phone.settle(activity);
            System.out.println("== tab " + tab + ": " + tabs.getPageTitle(tab));
            answerPrompts();
            View page = tabs.getItem(tab).getView();
            if (tab < 2) {
                show(page, R.id.listView, "tab" + tab);
            } else {
                show(page, R.id.simListView, "tab2-sim");
                page.findViewById(R.id.rbPhone).performClick();
                Phone.settle(activity);
                System.out.println("== tab 2, Phone");
                show(page, R.id.phoneListView, "tab2-phone");
            }
        }
    }

    private void answerPrompts() {
        for (String answer; (answer = phone.answerPrompt(activity)) != null; ) {
            System.out.println("(" + answer + ")");
        }
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        if (snackbar != null) {
            System.out.println("snackbar: " + snackbar.getText());
        }
    }

    /** Prints the rows that the list shows, or the empty view's message, and saves the screen. */
    private void show(View page, int listId, String name) throws IOException {
        ListView list = page.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.getChildAt(0)).getText() + " | " + ((TextView) row.getChildAt(1)).getText());
        }
        if (list.getAdapter().getCount() == 0) {
            View parent = (View) list.getParent();
            TextView message = parent.findViewById(listId == R.id.simListView ? R.id.tv_sim_message : R.id.tv_phone_message);
            System.out.println("  (empty" + (message == null ? "" : ": " + message.getText()) + ")");
        }
        View root = activity.getWindow().getDecorView();
        root.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: target/" + name + ".png");
    }
}
