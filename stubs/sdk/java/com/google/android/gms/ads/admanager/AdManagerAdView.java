// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: a banner view
// that stays empty. loadAd only records the request; no ad is fetched or shown.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

public class AdManagerAdView extends FrameLayout {
    /** Every view that was asked to load, in order. */
    public static final List<AdManagerAdView> loadRequested = new ArrayList<>();

    public String adUnitId;
    public AdSize[] adSizes;
    public AdListener adListener;
    public AdManagerAdRequest lastRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
        loadRequested.add(this);
    }
}
