/*
 * Fetches an ad config and an ad response over HTTP on a dedicated HandlerThread and reports the
 * outcome to a Listener on the main thread. load fetches the config first and the ads second. A
 * config failure goes to onError, an ads failure goes to onFailure with the config and
 * AdResponse.getInstance(), and success goes to onSuccess with both. sendImpression pings a URL on
 * the same thread, so it runs after any load queued before it. release drops queued work on both
 * handlers and quits the thread, so a loader is not reused afterwards.
 */
package app.interstitial;

import ad.http.HttpFetcher;
import ad.model.AdResponse;
import ad.model.AdTemplate;
import app.error.HttpStatusException;
import util.log.AdLogger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigLoader {
    private static final AdLogger logger = new AdLogger(AdConfigLoader.class);

    private final URL configUrl;
    private final URL adsUrl;
    private final Listener listener;
    /**
     * One background thread per loader: handler queues network work on it, and mainHandler
     * delivers every listener call.
     */
    private final HandlerThread thread;
    private final Handler handler;
    private final Handler mainHandler;

    /**
     * The thread is started before its looper is read, so handler is bound to a running looper;
     * each loader owns that thread until release.
     */
    AdConfigLoader(URL configUrl, URL adsUrl, Listener listener) {
        this.configUrl = configUrl;
        this.adsUrl = adsUrl;
        this.listener = listener;
        this.thread = new HandlerThread("connection");
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The fetched text is parsed as JSON; IO and parse errors propagate to the catch blocks in
     * load.
     */
    private AdTemplate loadConfig() throws IOException, JSONException {
        return new AdTemplate(new JSONObject(HttpFetcher.fetch(configUrl)));
    }

    private AdResponse loadAds() throws IOException, JSONException {
        return new AdResponse(new JSONObject(HttpFetcher.fetch(adsUrl)));
    }

    void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Declared final so the runnables for ads failure and success can capture it.
                final AdTemplate template;

                try {
                    template = loadConfig();

                    logger.debug("Load AdFullscreenInterstitial config. URL=" + configUrl.toString());
                } catch (IOException | JSONException | HttpStatusException e) {
                    logger.debugWithError("Load failure of the AdFullscreenInterstitial config. URL=" + configUrl.toString(), e);

                    // Listener calls are posted to the main thread, so a call still queued when
                    // release runs is dropped.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });

                    // Returning here skips the ads request entirely when the config fails.
                    return;
                }

                final AdResponse response;

                try {
                    response = loadAds();

                    logger.debug("Load ads. URL=" + adsUrl.toString());
                } catch (IOException | JSONException | HttpStatusException e) {
                    logger.debugWithError("Load failure of the AdFullscreenInterstitial ads. URL=" + adsUrl.toString(), e);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The config is still handed over on an ads failure, so the caller can
                            // read its no-ad URL.
                            listener.onFailure(new LoadResult(template, AdResponse.getInstance()), e);
                        }
                    });

                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(new LoadResult(template, response));
                    }
                });
            }
        });
    }

    /**
     * A null URL is only logged. The ping runs on the loader thread after any queued load, and its
     * failures are only logged, so nothing reaches the listener.
     */
    void sendImpression(final URL url) {
        if (url == null) {
            logger.debug("URL is null");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpFetcher.ping(url);

                    logger.debug("Send AdFullscreenInterstitial impression. URL=" + String.valueOf(url));
                } catch (IOException | HttpStatusException e) {
                    logger.debugWithError("It failed to send impressions. URL=" + String.valueOf(url), e);
                }
            }
        });
    }

    /**
     * Main-thread posts are cleared first so queued listener calls never run, then background
     * tasks are cleared, then the looper quits and the thread ends after its current task.
     */
    void release() {
        mainHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }

    /**
     * Immutable pair of the parsed config and ads that is handed to the listener.
     */
    static class LoadResult {
        private final AdTemplate config;
        private final AdResponse ads;

        LoadResult(AdTemplate config, AdResponse ads) {
            this.config = config;
            this.ads = ads;
        }

        public AdTemplate getConfig() {
            return config;
        }

        public AdResponse getAds() {
            return ads;
        }
    }

    /**
     * Called on the main thread: onError when the config fails, onFailure when only the ads fail,
     * and onSuccess otherwise.
     */
    public interface Listener {
        void onSuccess(LoadResult result);
        void onFailure(LoadResult result, Exception e);
        void onError(Exception e);
    }
}
