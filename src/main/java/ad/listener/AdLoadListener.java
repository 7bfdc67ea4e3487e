/*
 * Lists the ad lifecycle callbacks with empty default bodies, so a subclass overrides only the
 * events it needs and ignores the rest.
 */
package ad.listener;

public abstract class AdLoadListener {
    // ---- methods ----
    public void onLoadSuccess() {
    }

    public void onLoadFailure(Exception error) {
    }

    public void onShown() {
    }

    public void onShowFailure(Exception error) {
    }

    public void onClosed() {
    }

    public void onClicked() {
    }

    public void onLeftApplication() {
    }

    public void onCancelDisplayRate() {
    }
}
