// Stand-in for Google's Mobile Ads SDK, which no registry reachable here serves: a request carries
// nothing, since there is no ad network to send it to.
package com.google.android.gms.ads;

public class AdRequest
{
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder
    {
        public Builder addTestDevice(String deviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
