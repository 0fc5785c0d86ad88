/*
 * Callbacks a download reports through: start, progress, then finish or fail.
 */
package com.example.yxhelper;

/**
 * 下载监听
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFail(String msg);
}
