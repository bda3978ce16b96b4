// Stand-in for the ad kit's PPSAppDetailView (ad services are not rebuilt here): a plain view that
// inflates into itself the template that a(Context) names.
package com.huawei.openalliance.ad.ppskit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class PPSAppDetailView extends LinearLayout {
    public PPSAppDetailView(Context context) {
        this(context, null);
    }

    public PPSAppDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPSAppDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, a(context), this);
    }

    /** The layout to show. */
    protected abstract int a(Context context);
}
