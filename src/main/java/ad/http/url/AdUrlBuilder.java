/*
 * Builds the ad request URL as a query string of up to fifteen named parameters. buildAdUrl
 * gathers device and app values from DeviceInfo plus the caller's frame id, advertising id,
 * network and versions, and passes them to buildUrlWithParams, which creates a builder and calls
 * toUrl. The constructor encodes each value into the params map, and toUrl joins the map entries
 * after the base URL and a "?".
 */
package ad.http.url;

import sdk.app.ad.identifier.DeviceInfo;
import app.mediation.AdNetwork;
import ad.model.AdvertisingId;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdUrlBuilder {
    /**
     * Holds already-encoded values keyed by parameter name; as a HashMap it keeps no insertion
     * order, so the query parameters come out in hash order, not the order they are put.
     */
    private final Map<String, String> params;
    private final String baseUrl;

    AdUrlBuilder(final String baseUrl, final String frameId, final String sver, final
    String aver, final String ua, final String model, final String lang, final String ida,
                 final boolean lat, final String mcc, final String mnc, final String nt, final boolean adj,
                 final String pt, final String pver, final String bver) throws
            UnsupportedEncodingException {
        this.baseUrl = baseUrl;
        params = new HashMap<String, String>();

        putParam("frameid", frameId);
        putParam("sver", sver);
        putParam("aver", aver);
        putParam("ua", ua);
        putParam("model", model);
        putParam("lang", lang);
        putParam("ida", ida);
        // Booleans are sent as "1" or "0", so lat and adj are always present, while any null
        // string parameter is left out by putParam.
        putParam("lat", lat ? "1" : "0");
        putParam("mcc", mcc);
        putParam("mnc", mnc);
        putParam("nt", nt);
        putParam("adj", adj ? "1" : "0");
        putParam("pt", pt);
        putParam("pver", pver);
        putParam("bver", bver);
    }

    public static URL buildAdUrl(final Context context, final String frameId,
                                 final AdvertisingId advertisingId, final boolean adj,
                                 final AdNetwork adNetwork, final String pver, final String bver)
            throws UnsupportedEncodingException, MalformedURLException {

        // The base URL comes from the system property ad.request.url when it is set, else the
        // fixed default, and the pt parameter is the ad network's value.
        return buildUrlWithParams(System.getProperty("ad.request.url", "https://sh.zucks.net/ga"), frameId, DeviceInfo.getSdkVersion(),
                DeviceInfo.getAppVersion(context), DeviceInfo.getUserAgent(context), DeviceInfo.getModel(),
                DeviceInfo.getLanguage(), advertisingId.getId(), advertisingId
                .isLimitAdTracking(), DeviceInfo.getMcc(context), DeviceInfo.getMnc(context),
                DeviceInfo.getNetworkType(context), adj, adNetwork
                .getValue(), pver, bver);
    }

    public static URL buildUrlWithParams(final String baseUrl, final String frameId, final String
            sver, final String aver, final String ua, final String model, final String lang, final
                                         String ida, final boolean lat,
                                         final String mcc, final String mnc, final String nt, final
                                         boolean adj, final String pt, final String pver, final String bver)
            throws UnsupportedEncodingException, MalformedURLException {
        return new AdUrlBuilder(baseUrl, frameId, sver, aver, ua, model, lang, ida, lat, mcc, mnc,
                nt, adj, pt, pver, bver).toUrl();
    }

    private void putParam(final String key, final String value) throws
            UnsupportedEncodingException {
        if (value == null) {
            return;
        }

        // URLEncoder uses form encoding, turning a space into "+"; a literal "+" has already
        // become "%2B", so the replace only rewrites spaces, e.g. "en US" gives "en%20US".
        params.put(key, URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
    }

    URL toUrl() throws MalformedURLException {
        StringBuilder builder = new StringBuilder();

        for (String key : params.keySet()) {
            builder.append(key);
            builder.append('=');
            builder.append(params.get(key));
            builder.append('&');
        }

        return new URL(baseUrl + "?" + builder.toString());
    }
}
