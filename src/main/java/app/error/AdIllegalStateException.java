/*
 * IllegalStateException subtype that the interstitial view passes to onShowFailure; its
 * constructors only delegate to the parent.
 */
package app.error;

public class AdIllegalStateException extends IllegalStateException {
    public AdIllegalStateException() {
        super();
    }
    public AdIllegalStateException(String s) {
        super(s);
    }
    public AdIllegalStateException(Throwable cause) {
        super(cause);
    }
}
