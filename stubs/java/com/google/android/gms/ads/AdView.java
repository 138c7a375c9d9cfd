// Stand-in for the ad SDK's banner view (play-services-ads is served by no registry). It is a plain,
// empty banner area inflated from the layouts; loadAd fetches no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
