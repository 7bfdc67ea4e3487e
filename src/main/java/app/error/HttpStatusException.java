/*
 * Unchecked exception carrying an HTTP status code, which is also its message text.
 */
package app.error;

public class HttpStatusException extends RuntimeException {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super(String.valueOf(statusCode));

        this.statusCode = statusCode;
    }
}
