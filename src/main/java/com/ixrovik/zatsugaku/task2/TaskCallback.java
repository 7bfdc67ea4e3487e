package com.ixrovik.zatsugaku.task2;

/**
 * Callbacks are invoked from AsyncTask hooks, so on the UI thread.
 */
public interface TaskCallback {
	
	/**
	 * タスク開始通知
	 */
	public void onStart();
	
	/**
	 * 進捗通知
	 * @param value 進捗状況
	 */
	public void onProgress(int value);
	
	/**
	 * 処理結果取得通知
	 * @param result 処理結果
	 */
	public void onResult(String result);
	
	/**
	 * タスクキャンセル通知
	 */
	public void onCancel();

}
