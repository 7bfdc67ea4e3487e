/*
 * Reads the template text, an optional display rate and the no-ad URL from a JSON object,
 * reporting each failure as JSONException.
 */
package ad.model;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTemplate {

    // ---- fields ----
    public final String template;
    public final double displayRate;
    public final URL noAdUrl;

    // ---- constructors ----
    public AdTemplate(JSONObject json) throws JSONException {
        template = json.getString("template");
        // A missing or non-numeric displayRate leaves the default 1.0, since getDouble throws
        // JSONException in both cases.
        double rate = 1.0;
        try {
            rate = json.getDouble("displayRate");
        } catch (JSONException e) {
            // displayRate is optional
        }
        displayRate = rate;

        try {
            noAdUrl = new URL(json.getString("noAdUrl"));
        } catch (MalformedURLException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
