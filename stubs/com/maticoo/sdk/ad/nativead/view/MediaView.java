/*
 * Stand-in for the Maticoo SDK (not the real SDK): the view that holds a native ad's media.
 */
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(View content) {
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
