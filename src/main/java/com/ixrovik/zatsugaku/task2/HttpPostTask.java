package com.ixrovik.zatsugaku.task2;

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

/**
 * httpでpostするためのクラス.
 * 非同期で処理できる.
 * さらにコールバック通知もできる.
 */
public class HttpPostTask extends AsyncTask<String, Integer, String> {

	/**
	 * Must not be null; every lifecycle hook calls it without a check.
	 */
	private TaskCallback callback = null; //コールバックインターフェース.
	
	public HttpPostTask(TaskCallback callback){
		this.callback = callback;
	}
	
	/**
	 * バックグラウンドでPOSTを実行する.
	 * @param args sendRequest に渡す引数.
	 * @return 受信した文字列. 失敗時は null.
	 */
	@Override
	protected String doInBackground(String... args) {
		return sendRequest(args);
	}
	
	/**
	 * doInBackground処理時に呼ばれる.
	 * @param args 文字列をつないだもの.
	 * args[0] = URL(必須)
	 * args[1] = request_code(任意)
	 * args[2] = category(任意)
	 * @return responce_text 受信した文字列. 失敗時は null.
	 */
	protected String sendRequest(String... args){
		// args must hold at least the URL, or this throws outside the try block.
		String http_url = args[0];
		HttpClient client = new DefaultHttpClient();   // HttpClient 生成
		HttpPost post = new HttpPost(http_url);         // HttpPost 生成
		String responce_text = null;                      // 返却データ格納変数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Optional fields are added by position, so a category can only be sent together with a
		// request code.
		if(args.length >= 2){
			params.add(new BasicNameValuePair("request_code", args[1]));   // リクエストデータの作成1
		}
		if(args.length >= 3){
			params.add(new BasicNameValuePair("category", args[2]));   // リクエストデータの作成2
		}
		//http_url にリクエストデータを送信
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); // リクエストデータの設定
			HttpResponse response = client.execute(post);           // HttpPost送信
			// Any status other than 200 leaves the result null, the same as a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				response.getEntity().writeTo( result );           // 返却データ取得
				// Decodes with the platform default charset, though the request body is sent as
				// UTF-8.
				responce_text = result.toString();                  // 返却データ格納
			}
		} catch (Exception e) {            // 送信失敗 or データセット失敗
		}
		// Every exception is swallowed, so callers see only null on network or encoding failure.
		return responce_text;
	}

	/**
	 * 完了を通知する時に使う.
	 * @param result 受信した文字列.
	 */
	protected void deliverResult(String result){
		super.onPostExecute(result);
		callback.onResult(result);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}
	
	/**
	 * 途中経過を通知する時に使う.
	 * @param value 経過.
	 */
	protected void deliverProgress(Integer... value){
		super.onProgressUpdate(value);
		// Only the first progress value is forwarded; calling with no values would throw.
		callback.onProgress(value[0]);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// After cancellation onPostExecute is not run, so onResult and onCancel never both fire.
		callback.onCancel();
	}

	/**
	 * doInBackGroundの処理の前に呼ばれる.
	 * 画面表示系の処理はこっちに.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		callback.onStart();
	}
	
	/**
	 * doInBackGroundの処理の途中経過を知るために呼ばれる.
	 * @param value 経過.
	 */
	@Override
	protected void onProgressUpdate(Integer... value) {
		deliverProgress(value);
	}
}
