/*
 * Starts two jobs on creation. It opens the local serial port through the SerialManage singleton,
 * with a listener that logs robot bytes in hex. It also asks the server for this app's newest
 * version and downloads the APK into the private files directory when the server's version is
 * newer. onDestroy undoes this setup: it detaches the listener, closes the port and cancels a
 * running download.
 */
package com.example.yxhelper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.example.yxhelper.bean.VersionBean;
import com.example.yxhelper.http.Api;
import com.example.yxhelper.http.RetrofitManger;
import com.example.yxhelper.serial.SerialDataListener;
import com.example.yxhelper.serial.SerialManage;
import com.example.yxhelper.serial.SerialUtil;
import com.example.yxhelper.utils.Constant;
import com.example.yxhelper.utils.DownLoadUtil;
import com.example.yxhelper.utils.GeneralUtil;
import com.example.yxhelper.utils.PermissionsUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    //机器人发来的数据
    private final SerialDataListener serialListener = new SerialDataListener() {
        @Override
        public void onData(byte[] data) {
            // byteToString gives uppercase hex without separators, so bytes 0xA5, 0x01 log as
            // A501.
            Log.i(TAG, "机器人数据: " + SerialUtil.byteToString(data));
        }
    };

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart() {
            Log.i(TAG, "开始下载");
        }

        @Override
        public void onProgress(int progress) {
            Log.i(TAG, "下载进度: " + progress);
        }

        @Override
        public void onFinish(String path) {
            Log.i(TAG, "下载完成: " + path);
        }

        @Override
        public void onFail(String msg) {
            Log.e(TAG, "下载失败: " + msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean result is ignored, so the port and version check start before the user
        // answers any permission request.
        PermissionsUtil.checkPermissions(this);
        SerialManage.getInstance().openLocalStreamPort();
        // Registered right after opening; the port and its listeners live in the singleton, so
        // onDestroy must unregister this same instance.
        SerialManage.getInstance().registerSerialListener(serialListener);
        checkUpdate();
    }

    /**
     * 检查自己的新版本，有则下载
     */
    private void checkUpdate() {
        // The service comes from the shared Retrofit on each call, so a base URL set earlier
        // through RetrofitManger applies here.
        Api service = RetrofitManger.getInstance().getRetrofit().create(Api.class);
        service.getCall(Constant.apk_down_own).enqueue(new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "版本查询失败: " + response.code());
                    return;
                }
                VersionBean.Version data = response.body().data;
                Log.i(TAG, "服务器版本: " + data);
                String current = GeneralUtil.getAppVersion(MainActivity.this, Constant.own_package_name);
                // True only when the server's version is newer, e.g. installed 1.2 against server
                // 1.3; 1.2 against 1.2 downloads nothing.
                if (GeneralUtil.compareVersion(current, data.version)) {
                    String path = new File(getFilesDir(), "yxhelper.apk").getPath();
                    DownLoadUtil.downloadApk(data.path, path, downloadListener);
                }
            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
                Log.e(TAG, "版本查询失败: " + t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        SerialManage.getInstance().unregisterSerialListener(serialListener);
        SerialManage.getInstance().closeLocalStreamPort();
        // Cancelling makes a running download report onFail while the activity is being torn down.
        DownLoadUtil.cancelDownload();
        super.onDestroy();
    }
}
