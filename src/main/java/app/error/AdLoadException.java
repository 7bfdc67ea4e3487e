/*
 * Unchecked exception that wraps the cause of a failed ad load.
 */
package app.error;

public class AdLoadException extends RuntimeException {
    public AdLoadException() {
        super();
    }

    public AdLoadException(Throwable throwable) {
        super(throwable);
    }
}
