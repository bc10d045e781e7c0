// Stand-in for the Facebook Audience Network SDK (its served build runs its code from a DEX that the
// JVM cannot load): a plain local ad that lets the project's code run. Written from its callers.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The container a layout holds for a native ad. */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
