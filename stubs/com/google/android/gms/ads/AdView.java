// Stand-in for Google's Mobile Ads SDK, which no registry reachable here serves: the banner's place
// shows a plain strip with the word Ad once an ad is requested.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here, where the SDK's AdView is a ViewGroup.
 */
public class AdView extends TextView
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest adRequest)
    {
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }
}
