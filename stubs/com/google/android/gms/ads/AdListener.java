// Stand-in for Google Mobile Ads' AdListener: no ad service runs here; AdView reports each load to it.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * This is abstract here, so every listener must override it; the library's version has an
     * empty body.
     */
    public abstract void onAdLoaded();
}
