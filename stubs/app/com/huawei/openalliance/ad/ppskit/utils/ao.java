// Stand-in for the ad kit's util ao (ad services are not rebuilt here): tells whether the elderly
// font is on.
package com.huawei.openalliance.ad.ppskit.utils;

import android.content.Context;

public class ao {
    /** The smallest font scale that counts as the elderly (extra-large) font. */
    private static final float ELDERLY_FONT_SCALE = 1.75f;

    public static boolean j(Context context) {
        return context.getResources().getConfiguration().fontScale >= ELDERLY_FONT_SCALE;
    }
}
