/*
 * Receives the lifecycle events of PostRequestTask on the UI thread.
 */
package com.ixrovik.zatsugaku.task;

public interface TaskCallback {

    void onStart();
    void onProgress(int progress);
    void onResult(String result);
    void onCancel();
}
