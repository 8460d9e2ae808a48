package com.quanevo.bfg.placeholder;

import android.util.Log;

/** Stand-in for the ads service, which is not here: it has no ad to show and says so. */
public class VideoAdsManager {
    private static final String TAG = "VideoAdsManager";

    /** The answer is empty: no offer of type JProxy.AdsType is accepted. */
    public String acceptAdsOffer(int type) {
        Log.i(TAG, "No ad for offer type " + type);
        return "";
    }

    public void showVideoAds() {
        Log.i(TAG, "No video ad to show");
    }
}
