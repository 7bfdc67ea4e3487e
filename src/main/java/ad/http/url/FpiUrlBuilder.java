/*
 * Builds the config URL from a base URL and three query parameters, frame id, SDK version and
 * language, each percent-encoded once in the private constructor. toUrl then writes them in the
 * fixed order frameid, sver, lang after a "?".
 */
package ad.http.url;

import sdk.app.ad.identifier.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class FpiUrlBuilder {
    private final String baseUrl;
    private final String frameId;
    private final String sver;
    private final String lang;

    private FpiUrlBuilder(String baseUrl, String frameId, String sver, String lang) throws
            UnsupportedEncodingException {
        this.baseUrl = baseUrl;
        // Unlike AdUrlBuilder there is no null check, so every value goes through the encoder; the
        // replace turns form-encoded spaces into "%20", e.g. "ja JP" becomes "ja%20JP".
        this.frameId = URLEncoder.encode(frameId, "UTF-8").replace("+", "%20");
        this.sver = URLEncoder.encode(sver, "UTF-8").replace("+", "%20");
        this.lang = URLEncoder.encode(lang, "UTF-8").replace("+", "%20");
    }

    /**
     * Uses the endpoint of the system property ad.config.url, else the fixed one, with the SDK
     * version and device language filled in.
     */
    public static URL buildDefaultUrl(String frameId) throws UnsupportedEncodingException,
            MalformedURLException {
        return buildUrl(System.getProperty("ad.config.url", "https://j.zucks.net.zimg.jp/ga/fpi"), frameId, DeviceInfo.getSdkVersion(), DeviceInfo.getLanguage());
    }

    public static URL buildUrl(final String baseUrl, final String frameId, final String sver,
                               final String lang) throws UnsupportedEncodingException,
            MalformedURLException {
        return new FpiUrlBuilder(baseUrl, frameId, sver, lang).toUrl();
    }

    URL toUrl() throws MalformedURLException {
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);
        builder.append("?");
        builder.append("frameid=").append(frameId);
        builder.append("&");
        builder.append("sver=").append(sver);
        builder.append("&");
        builder.append("lang=").append(lang);
        return new URL(builder.toString());
    }
}
