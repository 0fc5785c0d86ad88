/*
 * Downloads a file from a full URL and writes it to a local path, reporting start, progress,
 * success and failure through a DownloadListener. downloadApk builds the streaming request and
 * enqueues it. A successful response is handed to a new thread that copies the body to disk in 4
 * KB chunks. Only the most recently started request is kept, in a static field, so cancelDownload
 * can stop only that one.
 */
package com.example.yxhelper.utils;

import android.util.Log;

import com.example.yxhelper.DownloadListener;
import com.example.yxhelper.http.Api;
import com.example.yxhelper.http.RetrofitManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownLoadUtil {
    private static final String TAG = DownLoadUtil.class.toString();
    /**
     * Replaced by each downloadApk call, so concurrent downloads share this one field.
     */
    private static Call<ResponseBody> call;

    public static void cancelDownload() {
        if (call != null) {
            call.cancel();
        }
    }

    public static void downloadApk(String url, final String path, final DownloadListener downloadListener) {
        Api service = RetrofitManger.getInstance().getRetrofit().create(Api.class);
        call = service.downloadFileWithDynamicUrlAsync(url);

        // onStart fires on the calling thread before the request is sent.
        downloadListener.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");
                    // The disk copy runs on its own thread, so the Retrofit callback thread is not
                    // held while the whole body streams in.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //获取的响应体
                            writeResponseBodyToDisk(response.body(), path, downloadListener);
                            Log.d(TAG, "file download was a success? ");
                        }
                    }).start();
                } else {
                    Log.d(TAG, "server contact failed");
                    // An HTTP error status ends the download here, and no file is created.
                    downloadListener.onFail("服务器错误");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                downloadListener.onFail("网络错误");
                Log.e(TAG, "error");
            }
        });
    }

    /**
     * 将下载的流写入文件
     *
     * @param body response.body()
     */
    private static void writeResponseBodyToDisk(ResponseBody body, String path, DownloadListener downloadListener) {

        Log.e(TAG, "path--:" + path);
        File file = new File(path);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        // The outer try catches any IOException thrown while the finally block closes the streams.
        try {
            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the server sends no length; in that case progress stays
                // 0.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                int lastProgress = 0;
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    // For example, 4096 of 8192 bytes gives 50. onProgress fires only when the
                    // whole-number percentage changes, and it runs on the download thread.
                    int currentProgress = fileSize > 0 ? (int) (100 * fileSizeDownloaded / fileSize) : 0;
                    if (currentProgress != lastProgress) {
                        downloadListener.onProgress(currentProgress);
                        lastProgress = currentProgress;
                    }

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();
                // Reports the path only after all bytes have been written and flushed.
                downloadListener.onFinish(path);
            } catch (IOException e) {
                downloadListener.onFail("存磁盘io错误");
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // 关闭流失败
            downloadListener.onFail("创建文件io错误");
        }

    }

}
