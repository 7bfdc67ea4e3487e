/*
 * Sends a form-encoded HTTP POST on a background thread and hands the outcome to a TaskCallback.
 * AsyncTask drives the order: onPreExecute calls onStart, doInBackground runs sendRequest, then
 * onPostExecute passes the body or null to onResult on the UI thread; a cancelled task calls
 * onCancel instead. The listener passed to the constructor receives all four callbacks.
 */
package com.ixrovik.zatsugaku.task;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostRequestTask extends AsyncTask<String, Integer, String> {

    private TaskCallback listener = null;
    public PostRequestTask(TaskCallback listener) {
        this.listener = listener;
    }

    /**
     * values[0] is the URL; values[1], values[2] and values[3], when present, become request_code,
     * quiz_id and correct, in that order. Example: (url, "5") posts only request_code=5. Returns
     * the response body for status 200, and null for any other status or any exception.
     */
    protected String sendRequest(String... values) {

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(values[0]);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (values.length >= 2) {
            params.add(new BasicNameValuePair("request_code", values[1]));
        }
        if (values.length >= 3) {
            params.add(new BasicNameValuePair("quiz_id", values[2]));
        }
        if (values.length >= 4) {
            params.add(new BasicNameValuePair("correct", values[3]));
        }

        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = client.execute(post);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                response.getEntity().writeTo(ostream);
                return ostream.toString();
            }
        }
        catch(Exception e) {

        }

        return null;
    }

    // タスクの終了。 doInBackground()が終わった時点で呼ばれる
    protected void deliverResult(String result) {
        // Runs the base handler first, then passes the result, null on failure, to the listener.
        super.onPostExecute(result);
        listener.onResult(result);
    }

    // 進捗/状態の表示。 publishProgress()が呼ばれた時点で呼ばれる
    protected void deliverProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first progress value reaches the listener.
        listener.onProgress(values[0]);        // 表示したい内容を入れる
    }

    @Override
    protected String doInBackground(String... params) {
        // backgroundでデータを送って結果を取得
        return sendRequest(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        listener.onCancel();
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        deliverProgress(values);
    }
}
