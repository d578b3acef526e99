/*
 * Static state shared by both activities: it lazily creates one RadioStationData and one
 * ShoutCastPlayerMgr, builds the ad request used by banners and interstitials, and holds one
 * interstitial ad with a ready flag. showInterstitialAd can only return true after
 * prepareInterstitialAd has run and the ad's load callback has fired.
 */
package net.zalriria.fncdr.rdo.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AppInfo
{
    /**
     * MainActivity.onResume finishes itself when this is true, and MainActivity.onCreate resets it
     * to false.
     */
    static boolean ExitApp = false;
    static int playerStartCount = 0;

    /**
     * Created on first get unless a caller installs one with the setter first; setting null makes
     * the next get build a fresh instance.
     */
    private static RadioStationData _rsData = null;
    static RadioStationData getRadioStationData()
    {
        if (_rsData == null) { _rsData = new RadioStationData(); }
        return _rsData;
    }
    public static void setRadioStationData(RadioStationData rd)
    {
        _rsData = rd;
    }

    private static ShoutCastPlayerMgr _scPlayerMgr = null;
    static ShoutCastPlayerMgr getPlayerMgr()
    {
        if (_scPlayerMgr == null) { _scPlayerMgr = new ShoutCastPlayerMgr(); }
        return _scPlayerMgr;
    }

    static AdRequest getAdRequest()
    {
        return new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("BD752D5965F01A958AD37F5BD6BB94C2")
                .build();
    }

    //region "Interstitial Ad"
    private static InterstitialAd mInterstitial = null;
    /**
     * Only the load callback sets this, and showing an ad or clearing the holder resets it, so
     * each loaded ad is shown at most once.
     */
    private static boolean mIsInterstatialAdReady = false;
    static void clearInterstitialAd()
    {
        mInterstitial = null;
        mIsInterstatialAdReady = false;
    }
    static void prepareInterstitialAd(Context ctx)
    {
        showInterstitialAd();   // If we have an interstitital Ad earlier, display that before creating a new one.
        if (mInterstitial == null)
        {
            String intAdId = ctx.getString(R.string.ad_unit_interstitial_id);
            mInterstitial = new InterstitialAd(ctx);
            mInterstitial.setAdUnitId(intAdId);
            mInterstitial.setAdListener(new AdListener() {
                public void onAdLoaded() { mIsInterstatialAdReady = true; }
                public void onAdFailedToLoad(int errorCode) { }
            });
        }
        // Runs on every call, so an InterstitialAd object that is reused gets reloaded with a
        // fresh request.
        mInterstitial.loadAd(getAdRequest());
    }
    static boolean showInterstitialAd()
    {
        boolean isAdDisplayed = false;
        try
        {
            if (mIsInterstatialAdReady)
            {
                // The flag is cleared before the loaded check, so a ready flag whose ad is not
                // loaded is still used up and the method returns false.
                mIsInterstatialAdReady = false;
                if (mInterstitial != null && mInterstitial.isLoaded())
                {
                    mInterstitial.show();
                    isAdDisplayed = true;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("Interstatial Ad Error", ex.getMessage());
        }

        return isAdDisplayed;
    }
    //endregion
}
