// Stand-in for Google's Mobile Ads SDK, which no registry reachable here serves: with no ad network,
// loadAd reports the ad as loaded afterwards on the main thread, and show puts up a toast with the
// word Ad in place of the full-screen ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class InterstitialAd
{
    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context)
    {
        this.context = context;
    }

    /**
     * The id is ignored here; the SDK stores it and refuses loadAd without one.
     */
    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                if (adListener != null)
                {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show()
    {
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
