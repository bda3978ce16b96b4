// Stand-in for the ad service's HwAds (ad services are not rebuilt here): init connects to nothing.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    public static void init(Context context) {
    }
}
