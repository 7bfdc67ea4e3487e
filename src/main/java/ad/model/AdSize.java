/*
 * Holds a width and height and serialises them as a JSON object, e.g. 320 by 50 gives width 320
 * and height 50, the text that fills the ad view size token.
 */
package ad.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSize {

    // ---- fields ----
    public final int width;
    public final int height;

    // ---- constructors ----
    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // ---- methods ----
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("width", width);
        json.put("height", height);
        return json.toString();
    }
}
