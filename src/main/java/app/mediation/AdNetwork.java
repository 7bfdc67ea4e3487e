/*
 * Mediation networks, each with a string value for getValue; OTHER's value is empty.
 */
package app.mediation;

public enum AdNetwork {
    ADMOB("admob"),
    UNITY("unity"),
    MOPUB("mopub"),
    COCOS2DX("cocos2dx"),
    OTHER("");

    private final String value;

    AdNetwork(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
