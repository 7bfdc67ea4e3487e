package sdk.app.ad.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.util.Locale;

/**
 * Device and app details sent with every ad request. A value that cannot be read is null, so the
 * URL builders leave its key out.
 */
public class DeviceInfo {
    // ---- static final ----
    private static final String SDK_VERSION = "1.0.0";

    // ---- public static methods ----
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A null version makes the URL builders leave the key out.
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The first three digits of the network operator code.
     */
    public static String getMcc(Context context) {
        String operator = getNetworkOperator(context);
        // getNetworkOperator returns null for anything shorter than three characters, so
        // substring(0, 3) cannot throw. For example, "12345" gives "123".
        return operator == null ? null : operator.substring(0, 3);
    }

    /**
     * The digits of the network operator code after the MCC.
     */
    public static String getMnc(Context context) {
        String operator = getNetworkOperator(context);
        // "12345" gives "45". An operator of exactly three digits gives an empty string, not null,
        // so the key is still sent.
        return operator == null ? null : operator.substring(3);
    }

    /**
     * The type name of the active network in lower case, e.g. "wifi" or "mobile".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String name = info == null ? null : info.getTypeName();
        // Locale.US keeps the lower-casing the same on every device locale; under a Turkish locale
        // "I" would not become "i".
        return name == null ? null : name.toLowerCase(Locale.US);
    }

    // ---- private static methods ----
    private static String getNetworkOperator(Context context) {
        // The service may be absent on devices without telephony, so a null manager yields null
        // rather than throwing.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null || operator.length() < 3 ? null : operator;
    }
}
