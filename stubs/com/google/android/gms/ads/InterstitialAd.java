// Stand-in for Google's ads SDK, which is not rebuilt here: there is no ad server, so every load
// answers "no fill" through onAdFailedToLoad, isLoaded stays false and show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdListener adListener;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String id) { }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        if (adListener != null) { adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL); }
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void show() { }
}
