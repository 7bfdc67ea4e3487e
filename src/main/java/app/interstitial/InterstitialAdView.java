/*
 * Loads a full-screen web ad and shows it as a window over the host, reporting each step to an
 * AdLoadListener. load validates the frame id and network, fetches the advertising id, then builds
 * an AdConfigLoader. The loader's LoaderCallback renders the result into an AdWebView and records
 * the state, the display rate and the impression URL. show checks that state, adds this layout to
 * the WindowManager in portrait, attaches the web view and sends the impression. close and destroy
 * remove the window and release the loader and web view, and a private State field gates every
 * public step.
 */
package app.interstitial;

import ad.http.url.AdUrlBuilder;
import ad.http.url.FpiUrlBuilder;
import ad.identifier.AdvertisingIdLoader;
import ad.listener.AdLoadListener;
import ad.model.AdSize;
import ad.model.AdvertisingId;
import app.error.AdIllegalStateException;
import app.error.AdLoadException;
import app.error.FrameIdNotFoundException;
import app.error.HttpStatusException;
import app.error.NetworkNotFoundException;
import app.error.NoAdException;
import app.mediation.AdNetwork;
import util.log.AdLogger;

import com.ixrovik.zatsugaku.utility.NetworkUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;

/**
 * The view is built only in code with a frame id and listener, so it lacks the standard view
 * constructors that this lint check expects.
 */
@SuppressLint("ViewConstructor")
public class InterstitialAdView extends RelativeLayout {
    private static final AdLogger logger = new AdLogger(InterstitialAdView.class);

    /**
     * An empty value fails every load with FrameIdNotFoundException before any network work.
     */
    private final String frameId;

    private AdWebView webView;
    private AdConfigLoader loader;
    private AdvertisingIdLoader advertisingIdFetcher;
    private AdvertisingId advertisingId;
    private AdLoadListener callback;
    /**
     * Starts as INIT. It becomes LOADING only after the advertising id arrives, LOADED or FAILURE
     * from the loader callbacks, SHOW in show, and DESTROY in destroy.
     */
    private State state;
    /**
     * The host Activity's requested orientation, captured in show and put back when the window is
     * removed.
     */
    private int savedOrientation;
    /**
     * The failure from the last load, replayed to onShowFailure when show is called in FAILURE.
     */
    private Exception causeException;
    /**
     * Chance of actually showing: it starts at 1.0 and is replaced by the config's rate on each
     * successful load.
     */
    private double displayRate;
    /**
     * The URL to ping: the ad's impUrl after a successful load, or the config's noAdUrl after an
     * ads failure.
     */
    private URL adUrl;

    /**
     * Mediation values that go into the ads URL; setMediation turns nulls into OTHER or empty
     * strings.
     */
    private AdNetwork adNetwork;
    private String mediationId;
    private String mediationExtra;

    /**
     * Defaults to no mediation, a rate of 1.0 and an empty advertising id, so load works without
     * setMediation; nothing is fetched until load.
     */
    public InterstitialAdView(Context context, String frameId, AdLoadListener callback) {
        super(context);

        this.adNetwork = AdNetwork.OTHER;
        this.mediationId = "";
        this.mediationExtra = "";
        this.frameId = frameId;
        this.callback = callback;

        markInit();
        setCurrentDisplayRate(1.0);
        setAdvertisingId(AdvertisingId.getEmpty());

        advertisingIdFetcher = new AdvertisingIdLoader();
    }

    private void markShown() {
        state = State.SHOW;
    }
    private void markFailed() {
        state = State.FAILURE;
    }
    private void markDestroyed() {
        state = State.DESTROY;
    }

    /**
     * Clears the web view and loads the filled template sized to the screen; the view stays
     * detached until show. A JSONException here leaves adUrl unchanged and reaches the catch in
     * onSuccess.
     */
    private void renderAd(AdConfigLoader.LoadResult result) throws JSONException {
        webView.reset();
        webView.loadAdData(result.getConfig(), result.getAds(), getViewSize());

        adUrl = result.getAds().ad.impUrl;
    }

    /**
     * On an ads failure, the no-ad URL is pinged at once through the loader that reported the
     * failure, not at show.
     */
    private void handleFailedLoad(AdConfigLoader.LoadResult result) {
        adUrl = result.getConfig().noAdUrl;

        sendImpression();
    }

    /**
     * With an Activity, the top of the window's visible display frame, in pixels, is taken as the
     * status bar height.
     */
    private int getStatusBarHeight() {
        if (getContext() instanceof Activity) {
            Rect rect = new Rect();
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            return rect.top;
        }

        // Without an Activity, estimate the status bar height from the screen density
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
            default:
                return 25;
            case DisplayMetrics.DENSITY_LOW:
                return 19;
            case DisplayMetrics.DENSITY_HIGH:
                return 38;
        }
    }

    /**
     * Converts the screen size to density-independent units minus the status bar, swapping the
     * sides at rotation 90 or 270 to match the portrait window. Example: 1920x1080 pixels at
     * rotation 90, density 3.0 and a 72-pixel bar give width 1080/3 = 360 and height (1920 - 72)/3
     * = 616, the same as 1080x1920 at rotation 0.
     */
    private AdSize getViewSize() {
        Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        switch (display.getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return new AdSize((int)(display.getHeight() / getResources().getDisplayMetrics().density), (int)((display.getWidth() - getStatusBarHeight()) / getResources().getDisplayMetrics().density));
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
            default:
                return new AdSize((int)(display.getWidth() / getResources().getDisplayMetrics().density), (int)((display.getHeight() - getStatusBarHeight()) / getResources().getDisplayMetrics().density));
        }
    }

    /**
     * A full-screen translucent application window that takes no key focus and passes touches
     * outside it to the windows behind; it requests portrait for itself.
     */
    private WindowManager.LayoutParams getWindowManagerLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.CENTER;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        return params;
    }
    /**
     * These checks run before the advertising id fetch; each failure goes to onLoadFailure and
     * leaves the state unchanged.
     */
    private boolean validateOnLoad() {
        logger.debug("validateOnLoad()");

        if (TextUtils.isEmpty(frameId)) {
            logger.debug("AdFullscreenInterstitialListener#onLoadFailure(FrameIdNotFoundException e)");
            callback.onLoadFailure(new FrameIdNotFoundException());

            return false;
        }

        if (!NetworkUtil.isNetworkConnected(getContext())) {
            logger.debug("AdFullscreenInterstitialListener#onLoadFailure(NetworkNotFoundException e)");
            callback.onLoadFailure(new NetworkNotFoundException());

            return false;
        }

        return true;
    }

    /**
     * Runs from the advertising id callback. A URL failure stops before any layout or web view
     * work, and LOADING is set before load so the loader's callbacks pass their isLoading check.
     */
    private void loadAd() {
        if (!buildLoader()) return;

        setupLayout();
        setupWebView();
        markLoading();

        loader.load();
    }
    /**
     * Both URLs use the frame id; the ads URL also carries the advertising id and the mediation
     * values, so these must be set first.
     */
    private boolean buildLoader() {
        try {
            URL configUrl = FpiUrlBuilder.buildDefaultUrl(frameId);
            URL adsUrl = AdUrlBuilder.buildAdUrl(getContext(), frameId, advertisingId, false, adNetwork, mediationId, mediationExtra);

            // The old loader is released before it is replaced, so its thread stops and its queued
            // callbacks never fire.
            if (loader != null) loader.release();
            loader = new AdConfigLoader(configUrl, adsUrl, new LoaderCallback(this, callback));

            return true;
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            // The state becomes FAILURE, so a later show replays this cause through onShowFailure.
            setCauseException(new AdLoadException(e));
            markFailed();

            logger.debugWithError("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            callback.onLoadFailure(causeException);

            return false;
        }
    }
    private void setupLayout() {
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    /**
     * A new AdWebView is made on every load and the old one is released, so nothing from a
     * previous ad remains.
     */
    private void setupWebView() {
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                logger.debug("errorCode=" + errorCode);
                logger.debug("description=" + description);
                logger.debug("failingUrl=" + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                if (url.startsWith("zucksadclose://")) {
                    close();

                    return true;
                }

                if (!url.contains("zucks_dncb=1")) {
                    logger.debug("AdFullscreenInterstitialListener#onTapAd()");
                    callback.onClicked();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is needed because the context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (!NetworkUtil.isIntentAvailable(view.getContext(), intent)) {
                    logger.debug("This intent is not available. URL=" + url);

                    return false;
                }

                // Closing first removes the window and destroys this view before the external app
                // starts.
                close();
                view.getContext().startActivity(intent);

                return true;
            }
        };

        if (webView != null) webView.release();
        webView = new AdWebView(getContext());
        webView.setWebViewClient(webViewClient);
    }
    /**
     * The orientation helpers act only when the context is an Activity; otherwise only the
     * window's own portrait request applies.
     */
    private void saveOrientation() {
        if (getContext() instanceof Activity) {
            savedOrientation = ((Activity)getContext()).getRequestedOrientation();
        }
    }
    private void lockOrientation() {
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private void restoreOrientation() {
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).setRequestedOrientation(savedOrientation);
        }
    }

    /**
     * Checks run in a fixed order: network, then each state that cannot show, then the random
     * display rate. Only LOADED passes the state checks. Only the FAILURE case destroys the view,
     * and a declined rate leaves it LOADED so show can be tried again.
     */
    private boolean validateOnShow() {
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(NetworkNotFoundException e)");
            callback.onShowFailure(new NetworkNotFoundException());

            return false;
        }
        if (isInit()) {
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):init");
            callback.onShowFailure(new AdIllegalStateException("The ad is not loaded. Please load again."));

            return false;
        }
        if (isLoading()) {
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):loading");
            callback.onShowFailure(new AdIllegalStateException("The ad is loading."));

            return false;
        }
        if (isFailed()) {
            logger.debugWithError("AdFullscreenInterstitialListener#onShowFailure(Exception e):failure", causeException);
            callback.onShowFailure(causeException);
            destroy();

            return false;
        }
        if (isDestroyed()) {
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):destroy");
            callback.onShowFailure(new AdIllegalStateException("The ad is destroyed. Please load again."));

            return false;
        }
        if (isShowing()) {
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e):show");
            callback.onShowFailure(new AdIllegalStateException("The ad is showing now."));

            return false;
        }
        if (!shouldShowByRate()) {
            logger.debug("AdFullscreenInterstitialListener#onCancelDisplayRate()");
            callback.onCancelDisplayRate();

            return false;
        }

        return true;
    }

    // MoPub mediation always shows; otherwise the display rate is applied
    private boolean shouldShowByRate() {
        // Math.random returns a value in [0, 1), so a rate of 0.3 shows on about 30% of calls and
        // 1.0 shows on every call.
        return Math.random() <= displayRate || adNetwork == AdNetwork.MOPUB;
    }

    /**
     * Replaces any child with the web view and tells the ad it is fully visible; it runs again on
     * configuration changes.
     */
    private void attachWebView() {
        removeAllViews();
        addView(webView);
        webView.notifyViewable();
    }
    
    private void setAdvertisingId(AdvertisingId advertisingId) {
        this.advertisingId = advertisingId;
    }
    private void setCauseException(Exception causeException) {
        this.causeException = causeException;
    }
    private void setCurrentDisplayRate(double displayRate) {
        this.displayRate = displayRate;
    }
    private void sendImpression() {
        // adUrl is whichever URL was set last, by renderAd or handleFailedLoad; a null one is only
        // logged by the loader.
        loader.sendImpression(adUrl);
    }
    /**
     * Returns false when the view is destroyed or not attached, so close then skips onClosed.
     */
    private boolean removeFromWindow() {
        if (isDestroyed()) return false;
        // Without a parent or window token the view is not in a window, so removeView would fail.
        if (getParent() == null || getWindowToken() == null) {
            logger.debug("View not attached to window manager.");

            return false;
        }

        try {
            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(this);
            // The orientation is put back only after a successful removal.
            restoreOrientation();

            return true;
        } catch (IllegalArgumentException e) {
            logger.debugWithError("View not attached to window manager.", e);

            return false;
        }
    }

    private boolean isFailed() {
        return state == State.FAILURE;
    }
    private boolean isDestroyed() {
        return state == State.DESTROY;
    }
    private void markInit() {
        state = State.INIT;
    }
    private void markLoading() {
        state = State.LOADING;
    }
    private void markLoaded() {
        state = State.LOADED;
    }

    /**
     * The advertising id is fetched first; the loader is only built once it arrives. A load after
     * destroy fetches with a new fetcher.
     */
    public void load() {
        if (!validateOnLoad()) return;
        if (advertisingIdFetcher == null) advertisingIdFetcher = new AdvertisingIdLoader();

        // AdvertisingIdCallback stores the id and then calls loadAd, which builds the URLs.
        advertisingIdFetcher.load(getContext(), new AdvertisingIdCallback(this));
    }

    /**
     * Takes effect only for loads that start after it, because buildLoader reads these fields when
     * it builds the ads URL.
     */
    public void setMediation(AdNetwork adNetwork, String id, String extra) {
        this.adNetwork = adNetwork == null ? AdNetwork.OTHER : adNetwork;
        this.mediationId = id == null ? "" : id;
        this.mediationExtra = extra == null ? "" : extra;
    }

    /**
     * Always destroys, but onClosed fires only when the window was really removed.
     */
    public void close() {
        boolean removed = removeFromWindow();

        // This runs even when removal fails, so close leaves any loaded view DESTROYED; an INIT
        // view stays INIT.
        destroy();

        if (removed) {
            logger.debug("AdFullscreenInterstitialListener#onCloseAd()");
            callback.onClosed();
        }
    }

    /**
     * The window is added before the web view is attached. The impression is sent only after
     * onShown.
     */
    public void show() {
        if (!validateOnShow()) return;

        try {
            // Captured before the window is added, so the host's earlier request can be restored
            // on removal.
            saveOrientation();

            WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
            // A BadTokenException here means the host window is unusable; the catch marks FAILURE,
            // reports it and destroys the view.
            windowManager.addView(this, getWindowManagerLayoutParams());

            attachWebView();
            lockOrientation();
            markShown();

            logger.debug("AdFullscreenInterstitialListener#onShowAd()");
            callback.onShown();

            sendImpression();
        } catch (WindowManager.BadTokenException e) {
            logger.debugWithError("The view context has already died.", e);
            logger.debug("AdFullscreenInterstitialListener#onShowFailure(AdIllegalStateException e)");

            markFailed();
            callback.onShowFailure(new AdIllegalStateException(e));
            destroy();
        }
    }

    /**
     * Does nothing before the first load or a second time. A first load that failed on its URL has
     * no loader or webView to release.
     */
    public void destroy() {
        if (isInit() || isDestroyed()) return;

        // Marked first, so loader callbacks that arrive later see a state other than LOADING and
        // are ignored.
        markDestroyed();

        advertisingIdFetcher.cancel();
        advertisingIdFetcher = null;

        if (loader != null) loader.release();
        loader = null;

        removeAllViews();

        if (webView != null) webView.release();
        webView = null;
    }

    public boolean isInit() {
        return state == State.INIT;
    }
    public boolean isLoading() {
        return state == State.LOADING;
    }
    public boolean isShowing() {
        return state == State.SHOW;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        attachWebView();
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // When the window turns GONE or INVISIBLE the ad is closed and destroyed; VISIBLE is
        // ignored.
        super.onWindowVisibilityChanged(visibility);

        switch (visibility) {
            case GONE:
            case INVISIBLE:
                close();
                break;
        }
    }

    private class LoaderCallback implements AdConfigLoader.Listener {
        private final InterstitialAdView view;
        private final AdLoadListener listener;

        private LoaderCallback(InterstitialAdView view, AdLoadListener listener) {
            this.view = view;
            this.listener = listener;
        }

        /**
         * True only for HTTP 204, which onFailure reports as NoAdException instead of
         * AdLoadException.
         */
        private boolean isNoContentError(Exception e) {
            return (e instanceof HttpStatusException) && ((HttpStatusException)e).statusCode == HttpURLConnection.HTTP_NO_CONTENT;
        }

        @Override
        public void onSuccess(AdConfigLoader.LoadResult result) {
            if (!view.isLoading()) return;

            try {
                view.setCurrentDisplayRate(result.getConfig().displayRate);
                view.markLoaded();
                view.renderAd(result);

                logger.debug("AdFullscreenInterstitialListener#onReceiveAd()");
                listener.onLoadSuccess();
            } catch (JSONException e) {
                view.setCauseException(new AdLoadException(e));
                view.markFailed();

                logger.debugWithError("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
                listener.onLoadFailure(new AdLoadException(e));
            }
        }

        @Override
        public void onFailure(AdConfigLoader.LoadResult result, Exception e) {
            // Results that arrive after destroy or another state change are dropped.
            if (!view.isLoading()) return;

            final RuntimeException exception;

            if (isNoContentError(e)) {
                exception = new NoAdException(e);
            } else {
                exception = new AdLoadException(e);
            }

            // The no-ad URL is pinged before the state changes to FAILURE.
            view.handleFailedLoad(result);
            view.setCauseException(exception);
            view.markFailed();

            logger.debugWithError("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            listener.onLoadFailure(exception);
        }

        @Override
        public void onError(Exception e) {
            view.setCauseException(new AdLoadException(e));
            view.markFailed();

            logger.debugWithError("AdFullscreenInterstitialListener#onLoadFailure(Exception e)", e);
            listener.onLoadFailure(new AdLoadException(e));
        }
    }

    /**
     * Connects the advertising id fetch to loadAd, so the loader URLs are built only after the id
     * is stored.
     */
    private class AdvertisingIdCallback implements AdvertisingIdLoader.AdvertisingIdListener {
        private final InterstitialAdView view;

        AdvertisingIdCallback(InterstitialAdView view) {
            this.view = view;
        }

        @Override
        public void onLoaded(AdvertisingId adId) {
            view.setAdvertisingId(adId);
            view.loadAd();
        }
    }

    /**
     * destroy does nothing only in INIT and DESTROY; validateOnShow lets only LOADED through.
     */
    private enum State {
        INIT,
        LOADING,
        LOADED,
        SHOW,
        FAILURE,
        DESTROY
    }
}
