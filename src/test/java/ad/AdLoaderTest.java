/*
 * Robolectric tests that run AdLoader and InterstitialAdView against StubServer, which is started
 * once for the class. The listener appends each callback's name to events in call order and each
 * reported exception to errors, so an index into errors counts the failures so far in that test.
 * Background loads are awaited by polling while the main looper is idled. Each test uses its own
 * frame id, and the server-hit helpers match on that id.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.identifier.AdTemplateFiller;
import ad.listener.AdLoadListener;
import ad.loader.AdLoader;
import app.error.AdIllegalStateException;
import app.error.AdLoadException;
import app.error.FrameIdNotFoundException;
import app.error.NetworkNotFoundException;
import app.error.NoAdException;
import app.interstitial.InterstitialAdView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * A fresh Activity is built for each test, so the ad views of one test never land in another
     * test's window manager.
     */
    private Activity activity;
    /**
     * JUnit creates a new test instance for each test method, so both lists start empty in every
     * test.
     */
    private final List<String> events = new ArrayList<String>();
    private final List<Exception> errors = new ArrayList<Exception>();

    private final AdLoadListener listener = new AdLoadListener() {
        @Override public void onLoadSuccess() { events.add("loaded"); }
        @Override public void onLoadFailure(Exception error) { events.add("loadFailure"); errors.add(error); }
        @Override public void onShown() { events.add("shown"); }
        @Override public void onShowFailure(Exception error) { events.add("showFailure"); errors.add(error); }
        @Override public void onClosed() { events.add("closed"); }
        @Override public void onClicked() { events.add("clicked"); }
        @Override public void onCancelDisplayRate() { events.add("cancelDisplayRate"); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * displayRate is static server state; resetting it keeps the 0.0 rate set in the error-path
     * test from cancelling shows in later tests.
     */
    @After
    public void restoreDisplayRate() {
        StubServer.displayRate = 1.0;
    }

    /**
     * Polls for up to 10 seconds. Each pass idles the main looper so that callbacks posted from
     * background work get to run, then sleeps 10 ms. The final assertion reports "timed out" when
     * the condition never became true.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    private void waitForEvent(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return events.contains(event); }
        });
    }

    /**
     * True once any recorded request path starts with the prefix, so the query may go on after it.
     */
    private void waitForHit(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override public Boolean call() {
                for (String hit : StubServer.hits) {
                    if (hit.startsWith(prefix)) return true;
                }
                return false;
            }
        });
    }

    /**
     * The shown ad lives as a view added to the Activity's window manager. A null result means the
     * view has been removed, which is how closing is detected.
     */
    private InterstitialAdView shownAd() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view instanceof InterstitialAdView) return (InterstitialAdView) view;
        }
        return null;
    }

    /**
     * Shows right after the "loaded" event and asserts "shown". The ad's WebView is taken to be
     * child 0 of the shown view.
     */
    private WebView loadAndShow(String frameId) throws Exception {
        AdLoader loader = new AdLoader(activity, frameId, listener);
        loader.load();
        waitForEvent("loaded");
        loader.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("shown"));
        return (WebView) shownAd().getChildAt(0);
    }

    /**
     * Turns each UTF-16 char into a four-digit hex entity, e.g. 'A' becomes &#x0041;. A surrogate
     * pair would become two entities, so this only matches filled text within the basic plane (see
     * the last test).
     */
    private static String entities(String s) {
        StringBuilder builder = new StringBuilder();
        for (char c : s.toCharArray()) builder.append(String.format("&#x%04X;", (int) c));
        return builder.toString();
    }

    /**
     * The trailing "&" in the match keeps "frame-show" from matching a longer id and requires
     * frameid not to be the last parameter. An empty result makes the callers' contains()
     * assertions fail instead of throwing.
     */
    private static String findQuery(String frameId) {
        for (String hit : StubServer.hits) {
            if (hit.startsWith(StubServer.AD_PATH + "?") && hit.contains("frameid=" + frameId + "&")) {
                return hit.substring(hit.indexOf('?') + 1);
            }
        }
        return "";
    }

    @Test
    public void loadsShowsAndClosesAnAdFromTheService() throws Exception {
        // The advertising id on the device must be sent as the ida parameter of the ad request.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        WebView webView = loadAndShow("frame-show");

        waitForHit(StubServer.IMPRESSION_PATH + "?frameid=frame-show");
        assertTrue(findQuery("frame-show").contains("ida=" + id));
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // No %% placeholder may be left unfilled in the page handed to the WebView, and the
        // impression URL key appears entity-encoded.
        assertFalse(page.contains("%%"));
        assertTrue(page.contains(entities("\"impUrl\"")));
        assertTrue(page.contains(StubServer.CLOSE_LINK));

        // Navigating to the close link removes the view and fires onClosed, giving exactly the
        // three events in this order.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, StubServer.CLOSE_LINK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shownAd());
        assertEquals("[loaded, shown, closed]", events.toString());
    }

    @Test
    public void anOrdinaryLinkCountsAsATapAndOpensOutside() throws Exception {
        String link = StubServer.BASE + StubServer.CLICK_PATH + "?frameid=frame-tap";
        // Registers a browser activity for this VIEW intent so that the intent the tap starts can
        // resolve to something.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        WebView webView = loadAndShow("frame-tap");

        // A true return means the WebView does not follow the link itself; the tap is reported and
        // the link opens in a separate activity.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertTrue(events.contains("clicked"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
    }

    @Test
    public void errorPathsReachTheListener() throws Exception {
        // An empty frame id and a show before any load both fail at once, without waiting for a
        // background load.
        new AdLoader(activity, "", listener).load();
        assertTrue(errors.get(0) instanceof FrameIdNotFoundException);

        new AdLoader(activity, "frame-early", listener).show();
        assertTrue(errors.get(1) instanceof AdIllegalStateException);

        // Clearing events lets waitForEvent wait for the new failure and not an earlier one.
        // errors is left alone, so the indexes go on at 2, 3 and 4.
        events.clear();
        // Frames in noAdFrames get no ad from the server: the loader reports NoAdException and the
        // server records a NO_AD_PATH hit.
        StubServer.noAdFrames.add("frame-none");
        new AdLoader(activity, "frame-none", listener).load();
        waitForEvent("loadFailure");
        assertTrue(errors.get(2) instanceof NoAdException);
        waitForHit(StubServer.NO_AD_PATH + "?frameid=frame-none");

        events.clear();
        // The ad config URL is taken from this system property; pointing it at an unknown path
        // makes the load fail, and finally restores the previous value for the other tests.
        String configUrl = System.getProperty("ad.config.url");
        System.setProperty("ad.config.url", StubServer.BASE + "/missing");
        try {
            new AdLoader(activity, "frame-config", listener).load();
            waitForEvent("loadFailure");
        } finally {
            System.setProperty("ad.config.url", configUrl);
        }
        assertTrue(errors.get(3) instanceof AdLoadException);

        // A display rate of 0.0 makes show() report onCancelDisplayRate in place of onShown, even
        // though loading succeeded.
        StubServer.displayRate = 0.0;
        AdLoader rated = new AdLoader(activity, "frame-rate", listener);
        rated.load();
        waitForEvent("loaded");
        rated.show();
        assertTrue(events.contains("cancelDisplayRate"));
        assertFalse(events.contains("shown"));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, load() fails at once with NetworkNotFoundException.
        shadowOf(cm).setActiveNetworkInfo(null);
        new AdLoader(activity, "frame-offline", listener).load();
        assertTrue(errors.get(4) instanceof NetworkNotFoundException);
    }

    @Test
    public void loadWhileShowingIsRefused() throws Exception {
        AdLoader loader = new AdLoader(activity, "frame-again", listener);
        loader.load();
        waitForEvent("loaded");
        loader.show();
        // A second load while the ad is shown is refused, and as the first error of this test it
        // sits at index 0.
        loader.load();
        assertTrue(errors.get(0) instanceof AdIllegalStateException);
    }

    @Test
    public void theViewReportsABadUrlOnShowAndLoadsAgainAfterTheDestroy() throws Exception {
        // Drives the view without an AdLoader. A config URL without a scheme makes the load fail;
        // the later show() reports that same exception object again, and a new load() then
        // succeeds.
        InterstitialAdView view = new InterstitialAdView(activity, "frame-view", listener);
        String configUrl = System.getProperty("ad.config.url");
        System.setProperty("ad.config.url", "no-scheme");
        try {
            view.load();
            waitForEvent("loadFailure");
        } finally {
            System.setProperty("ad.config.url", configUrl);
        }
        view.show();
        assertNotNull(errors.get(1));
        assertEquals(errors.get(0), errors.get(1));

        view.load();
        waitForEvent("loaded");
    }

    @Test
    public void adDataOutsideTheBasicPlaneIsOneEntity() {
        // The emoji's surrogate pair becomes the single entity &#x1F600;, not one entity per
        // UTF-16 char.
        assertEquals("<p>&#x0041;&#x1F600;</p>", AdTemplateFiller.fillAdData("<p>%%adData%%</p>", "A\uD83D\uDE00"));
    }
}
