/*
 * Unchecked exception with a fixed message, reported when no network is connected.
 */
package app.error;

public class NetworkNotFoundException extends RuntimeException {
    public NetworkNotFoundException() {
        super("Network not available.");
    }
}
