/*
 * Unchecked exception with a fixed message, reported when the frame id is empty.
 */
package app.error;

public class FrameIdNotFoundException extends RuntimeException {
    public FrameIdNotFoundException() {
        super("Frame id not found.");
    }
}
