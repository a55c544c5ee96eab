/* Stand-in for the Mintegral SDK (not the real SDK): the ad-choices mark of a native campaign. */
package com.mbridge.msdk.widget;

import android.content.Context;
import android.widget.TextView;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends TextView {
    public MBAdChoice(Context context) {
        super(context);
    }

    public void setCampaign(Campaign campaign) {
        setText("AdChoices");
    }
}
