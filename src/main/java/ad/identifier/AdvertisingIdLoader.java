/*
 * Fetches the Google Play advertising id on a background AsyncTask and hands it to a listener on
 * the main thread. load cancels any task still running before starting a new one, so at most one
 * task belongs to a loader at a time. cancel detaches the context and cancels with interruption,
 * and AsyncTask then skips onPostExecute, so the listener is not called for a cancelled task.
 */
package ad.identifier;

import ad.model.AdvertisingId;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import util.log.AdLogger;

import java.io.IOException;

public class AdvertisingIdLoader {

    // ---- fields ----
    private AdvertisingIdTask task;

    // ---- methods ----
    public void cancel() {
        if (task != null) {
            task.setContext(null);
            task.cancel(true);
            task = null;
        }
    }

    public void load(Context context, AdvertisingIdListener listener) {
        cancel();
        task = new AdvertisingIdTask(context, listener);

        // From Honeycomb on, execute runs tasks one after another on a serial executor; the thread
        // pool lets this lookup run without waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    // ---- listener ----
    public interface AdvertisingIdListener {
        public void onLoaded(AdvertisingId advertisingId);
    }

    // ---- async task ----
    private static class AdvertisingIdTask extends AsyncTask<Void, Void, AdvertisingId> {

        // ---- static fields ----
        private final static AdLogger log = new AdLogger(AdvertisingIdTask.class);

        // ---- fields ----
        private Context context;
        private AdvertisingIdListener listener;

        // ---- constructors ----
        public AdvertisingIdTask(Context context, AdvertisingIdListener listener) {
            this.context = context;
            this.listener = listener;
        }

        // ---- methods ----
        // called to fetch advertising id
        @Override
        protected AdvertisingId doInBackground(Void... params) {
            return fetchAdvertisingId();
        }

        protected AdvertisingId fetchAdvertisingId() {
            try {
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                return new AdvertisingId(advertisingIdInfo.getId(), advertisingIdInfo.isLimitAdTrackingEnabled());
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NullPointerException e) {
                log.debugThrowable(e);
                return AdvertisingId.getEmpty();
            }
        }

        // called after fetching advertising id
        @Override
        protected void onPostExecute(AdvertisingId result) {
            deliverResult(result);
        }

        /**
         * Runs on the main thread through onPostExecute, so onLoaded is called there.
         */
        protected void deliverResult(AdvertisingId advertisingId) {
            listener.onLoaded(advertisingId);
        }

        // ---- utility methods ----
        public void setContext(Context context) {
            this.context = context;
        }
    }
}
