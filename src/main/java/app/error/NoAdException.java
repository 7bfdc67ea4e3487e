/*
 * Unchecked exception the interstitial view uses to wrap an HTTP 204 ads response.
 */
package app.error;

public class NoAdException extends RuntimeException {
    public NoAdException() {
        super();
    }

    public NoAdException(Throwable throwable) {
        super(throwable);
    }
}
