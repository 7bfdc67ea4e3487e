/*
 * Sets up a WebView to render one filled ad template and to signal viewability to it. The
 * constructor fixes layout, scrolling, JavaScript, caching, background and layer type. loadAdData
 * fills the template with the ad JSON and screen size and loads the result. notifyViewable runs
 * script inside the loaded page, and reset and release clear and tear down the view.
 */
package app.interstitial;

import ad.identifier.AdTemplateFiller;
import ad.model.AdResponse;
import ad.model.AdSize;
import ad.model.AdTemplate;
import util.log.AdLogger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONException;

public class AdWebView extends WebView {
    private static final AdLogger logger = new AdLogger(AdWebView.class);

    /**
     * JavaScript is required by the template and by the javascript: URL in notifyViewable;
     * LOAD_NO_CACHE keeps loads from reusing cached content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    AdWebView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setBackgroundColor(Color.TRANSPARENT);

        // setLayerType exists only from API 11, so older devices keep the default layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * A blank page replaces the current ad before history and cache are cleared, so the next
     * loadAdData starts from an empty view.
     */
    void reset() {
        stopLoading();
        loadData("", "text/html", "utf-8");
        clearHistory();
        clearCache(true);
    }

    /**
     * The fixed base URL gives the generated HTML an origin for relative references; a
     * JSONException from the filler reaches the caller before anything loads.
     */
    void loadAdData(AdTemplate config, AdResponse ads, AdSize size) throws JSONException {
        loadDataWithBaseURL("http://sdk.adserver.example/",
                AdTemplateFiller.fillUseMraid(config.template, ads.ad.json, size, true),
                "text/html",
                "utf-8",
                null);

        logger.debug("It loaded the ad data.");
    }

    /**
     * The client is detached before destroy so navigation callbacks stop reaching the owner; the
     * view is unusable afterwards.
     */
    void release() {
        reset();
        setWebViewClient(null);
        destroy();
    }

    /**
     * The check for the element and its bridge keeps the script from failing when the page has no
     * such frame.
     */
    public void notifyViewable() {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("if(document.getElementById('zucksadif')&&document.getElementById('zucksadif').contentWindow.mraidbridge){");
        builder.append("document.getElementById('zucksadif').contentWindow.mraidbridge.setExposure(100.0);");
        builder.append("document.getElementById('zucksadif').contentWindow.mraidbridge.setIsViewable(true);");
        builder.append("}");
        loadUrl(builder.toString());
    }
}
