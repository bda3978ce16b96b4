/*
 * Builds the scan download view under a chosen font scale and compares the pixel size of its first
 * text line with an expected sp value converted for that scale: 14 sp at the normal scale and 24
 * sp when fonts are doubled.
 */
package com.huawei.openalliance.ad.ppskit.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PPSAppDownLoadWithScanViewTest {
    /** Checks the text size, in sp, of the template that the view shows at the font scale. */
    private static void assertTemplateTextSize(float fontScale, int sp) {
        Context app = RuntimeEnvironment.getApplication();
        // A copy, so changing fontScale leaves the application's own configuration alone.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.fontScale = fontScale;
        Context context = app.createConfigurationContext(configuration);
        PPSAppDownLoadWithScanView view = new PPSAppDownLoadWithScanView(context);
        TextView line = (TextView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertEquals("Scan the code to download the app", line.getText());
        // Converting in sp with the scaled context's metrics already folds in the font scale, so
        // at 2f the expected pixels are those of 48 dp; the delta allows half a pixel of
        // difference.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()),
                line.getTextSize(), 0.5);
    }

    @Test
    public void showsTheScanTemplateOrItsElderlyFontTemplateWhenTheFontIsLarge() {
        assertTemplateTextSize(1f, 14);
        assertTemplateTextSize(2f, 24);
    }
}
