// Stand-in for Google's Mobile Ads SDK, which no registry reachable here serves.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdLoaded()
    {
    }
}
