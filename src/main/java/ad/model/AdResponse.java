/*
 * Parses an ad response: the "ad" object becomes an Impression that keeps its raw JSON text and
 * its parsed impression URL. getInstance returns one shared response whose ad is null.
 */
package ad.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

    // ---- static fields ----
    private static final AdResponse instance = new AdResponse();

    // ---- fields ----
    public final Impression ad;

    // ---- constructors ----
    private AdResponse() {
        this.ad = null;
    }

    public AdResponse(JSONObject json) throws JSONException {
        this.ad = new Impression(json.getJSONObject("ad"));
    }

    // ---- static methods ----
    public static AdResponse getInstance() {
        return instance;
    }

    public static class Impression {

        // ---- fields ----
        public final String json;
        public final URL impUrl;

        // ---- constructors ----
        public Impression(JSONObject json) throws JSONException {
            this.json = json.toString();

            try {
                this.impUrl = new URL(json.getString("impUrl"));
            } catch (MalformedURLException e) {
                // A malformed URL is rethrown as JSONException, so construction fails with a
                // single exception type.
                throw new JSONException(e.getMessage());
            }
        }
    }
}
