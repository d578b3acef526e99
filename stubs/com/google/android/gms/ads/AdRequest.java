// Stand-in for Google's ads SDK, which is not rebuilt here: an ad request, built with the test
// devices that the app names. There is no ad server to send it to.
package com.google.android.gms.ads;

public final class AdRequest
{
    public static final class Builder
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
