/*
 * Substitutes values into an HTML template by replacing placeholder tokens, each value first
 * written as hex character entities. The fill methods chain: fillUseMraid calls fillAdViewSize,
 * which calls fillAdData, so the tokens are filled in the order adData, adViewSize, useMraid, and
 * every occurrence of a token is replaced.
 */
package ad.identifier;

import ad.model.AdSize;

import org.json.JSONException;

public class AdTemplateFiller {
    private static String toHtmlEntities(String s) {
        StringBuilder builder = new StringBuilder();

        // Each code point becomes a hex entity, e.g. "A" gives "&#x0041;"; a surrogate pair gives
        // one entity.
        for (int i = 0, codePoint; i < s.length(); i += Character.charCount(codePoint)) {
            codePoint = Character.codePointAt(s, i);
            builder.append(String.format("&#x%04X;", codePoint));
        }

        return builder.toString();
    }

    public static String fillAdData(String baseTmpl, String adData) {
        return replaceToken(baseTmpl, "%%adData%%", adData);
    }

    public static String fillAdViewSize(String baseTmpl, String adData, AdSize size) throws
            JSONException {
        return replaceToken(fillAdData(baseTmpl, adData), "%%adViewSize%%", size.toJson());
    }

    public static String fillUseMraid(String baseTmpl, String adData, AdSize size, boolean
            useMraid) throws JSONException {
        // Even the flag is entity-encoded, so "1" appears as "&#x0031;"; since inserted values
        // hold no "%" characters, text from adData can never be matched as a later token.
        return replaceToken(fillAdViewSize(baseTmpl, adData, size), "%%useMraid%%", useMraid ? "1" :
                "0");
    }

    private static String replaceToken(final String src, final String token, final String value) {
        return src.replace(token, toHtmlEntities(value));
    }
}
