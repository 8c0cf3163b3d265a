// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here: only the
// members the app calls. It records what it is given and does nothing real.
package com.google.android.gms.ads;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public final class MobileAds {
    /** Web views passed to registerWebView, in order. */
    public static final List<WebView> registeredWebViews = new ArrayList<>();

    private MobileAds() {
    }

    public static void registerWebView(WebView webView) {
        registeredWebViews.add(webView);
    }
}
