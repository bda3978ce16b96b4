/*
 * Variant of PPSAppDetailView that only changes which template resource a(Context) returns. All
 * three constructors pass straight to the parent.
 */
package com.huawei.openalliance.ad.ppskit.views;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.openalliance.ad.ppskit.utils.ao;

public class PPSAppDownLoadWithScanView extends PPSAppDetailView {
    public PPSAppDownLoadWithScanView(Context context) {
        super(context);
    }

    public PPSAppDownLoadWithScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPSAppDownLoadWithScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override // com.huawei.openalliance.ad.ppskit.views.PPSAppDetailView
    protected int a(Context context) {
        // The template is chosen by ao.j(context): when it returns true the elderly-font scan
        // template id is used, otherwise the standard scan template id.
        return ao.j(context) ? b.b.a.a.f.hiad_app_download_elderly_font_with_scan_template : b.b.a.a.f.hiad_app_download_with_scan_template;
    }
}
