// Stand-in for the ad service's SDK (not served here): nothing goes to the network, every load
// reports onError on the main thread, and no ad ever loads or shows. See README.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError("No fill: the ad service is a stand-in"));
            }
        });
    }

    /**
     * Always false here; the SDK shows a loaded ad and returns true.
     */
    public boolean show() {
        return false;
    }
}
