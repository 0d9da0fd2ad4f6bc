// Stand-in for the ad SDK's AdView (ad services are not rebuilt here): an empty view, so that the
// layouts inflate.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    /**
     * This view stays empty, whereas the SDK's AdView shows the ads loaded into it.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
