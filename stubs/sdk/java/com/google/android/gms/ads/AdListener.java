// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here. The stand-in
// never loads an ad, so it never calls back.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
