/*
 * Owns one InterstitialAdView for a frame id and forwards load and show to it. load refuses to run
 * while the ad is showing and reports that through the listener; otherwise it reuses the view when
 * it reports being initialised, or destroys it and builds a fresh one. The context, frame id and
 * listener are fixed at construction and reused for every replacement view.
 */
package ad.loader;

import sdk.app.ad.identifier.DeviceInfo;
import app.interstitial.InterstitialAdView;
import app.mediation.AdNetwork;
import app.error.AdIllegalStateException;

import ad.listener.AdLoadListener;

import util.log.AdLogger;

import android.content.Context;
import android.text.TextUtils;

/**
 * class AdLoader - 広告読み込みおよび表示に関する機能を提供します。
 * 広告の読み込み (load) および読み込みの完了後に表示 (show) するためのメソッドを提供します。
 */
public class AdLoader {
    // ---- static fields ----
    private static final AdLogger log = new AdLogger(AdLoader.class);
    /**
     * Shared listener with empty callbacks, used when the caller passes null, so load and the view
     * never call methods on a null listener.
     */
    private static final NullListener noOpListener = new NullListener();

    // ---- private fields ----
    private final Context context;
    private final String frameId;
    private final AdLoadListener listener;
    private InterstitialAdView ad;

    /**
     * These mediation settings keep their defaults, since this class never reassigns them, and are
     * handed to the view before each load.
     */
    private AdNetwork adNetwork = AdNetwork.OTHER;
    private String mediationId = "";
    private String mediationExtra = "";

    // ---- constructor ----

    /**
     * AdLoader コンストラクタ
     */
    public AdLoader(final Context context,final String frameId, final AdLoadListener listener) {
        // set context
        this.context = context;

        // Null and empty frame ids both become "", so the field is never null.
        if (!TextUtils.isEmpty(frameId)) {
            this.frameId = frameId;
        } else {
            this.frameId = "";
        }

        if (listener != null) {
            this.listener = listener;
        } else {
            this.listener = noOpListener;
        }

        ad = new InterstitialAdView(this.context, this.frameId, this.listener);

        log.debug("SDK version=" + DeviceInfo.getSdkVersion() + ", frame id=" + this.frameId);
    }

    // ---- private methods ----

    /**
     * Re-build {@link AdLoader#ad} and reload it.
     */
    private void reload() {
        // The old view is destroyed before it is replaced, and the new one needs the mediation
        // settings set again before load.
        ad.destroy();
        ad = new InterstitialAdView(context, frameId, listener);
        ad.setMediation(adNetwork, mediationId, mediationExtra);
        ad.load();
    }

    /**
     * Load advertisement. Reports a load failure while the ad is showing.
     */
    public void load() {
        log.debug("load()");

        // Checked first so that a load never reuses or replaces the view that is on screen.
        if (ad.isShowing()) {
            log.debug("The ad is showing now.");
            log.debug("AdFullscreenInterstitialListener#onLoadFailure(AdIllegalStateException e)");
            listener.onLoadFailure(new AdIllegalStateException("The ad is showing now."));
            return;
        }

        if (ad.isInit()) {
            ad.setMediation(adNetwork, mediationId, mediationExtra);
            ad.load();
        } else {
            reload();
        }
    }

    /**
     * Show ad to the screen.
     */
    public void show() {
        log.debug("show()");
        ad.show();
    }

    // ---- static classes ----
    private static class NullListener extends AdLoadListener {
        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadFailure(Exception error) {
        }

        @Override
        public void onShown() {
        }

        @Override
        public void onShowFailure(Exception error) {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onLeftApplication() {
        }
    }
}
