/*
 * Exercises the options menu's phone info and SIM toolkit items. Phone info is expected to try a
 * RadioInfo screen first, then the dialler with a code, and to show a toast only when neither is
 * there. The tests reach each step by emptying the "activities" and "dialer" entries of the sample
 * device file.
 */
package simcard.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest extends PhoneTest {
    @Test
    public void phoneInfoOpensTheFirstRadioInfoScreenThatThePhoneHas() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_phone_info);
        assertEquals(new ComponentName("com.android.phone", "com.android.phone.settings.RadioInfo"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void phoneInfoFallsThroughToTheDialler() throws Exception {
        start("activities", "");
        shadowOf(activity).clickMenuItem(R.id.action_phone_info);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Each '#' is written as %23 because a bare '#' would start the URI fragment and cut the
        // number short.
        assertEquals("tel:*%23*%234636%23*%23*", dial.getDataString());
    }

    @Test
    public void phoneInfoToastsWhenThePhoneHasNoneOfItsScreens() throws Exception {
        start("activities", "", "dialer", "");
        shadowOf(activity).clickMenuItem(R.id.action_phone_info);
        assertEquals("Phone info screen not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void simToolkitsLaunchOrToastThatTheyAreMissing() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_stk);
        // With the sample device file unchanged, the first toolkit starts and the second is
        // reported missing.
        assertEquals("com.android.stk", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        shadowOf(activity).clickMenuItem(R.id.action_stk2);
        assertEquals("SIM toolkit 2 not found", ShadowToast.getTextOfLatestToast());
    }
}
