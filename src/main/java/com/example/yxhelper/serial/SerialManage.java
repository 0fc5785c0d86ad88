/*
 * Single process-wide access point for the robot command serial port. It lazily holds a
 * SerialConfig and one LocalStreamPort and forwards open, close, send and listener calls to that
 * port. openLocalStreamPort must run first, because every other call is silently skipped while the
 * port object is null.
 */
package com.example.yxhelper.serial;

public class SerialManage {
    private static SerialManage instance;

    //初始化配置
    private SerialConfig mSerialConfig;
    //机器人指令串口
    private LocalStreamPort mLocalStreamPort;

    public static SerialManage getInstance() {
        //单例模式
        if (instance == null) {
            synchronized (SerialManage.class) {
                if (instance == null) {
                    instance = new SerialManage();
                }
            }
        }
        return instance;
    }

    public void setSerialConfig(SerialConfig mSerialConfig) {
        this.mSerialConfig = mSerialConfig;
    }

    /**
     * 打开机器人接收指令串口
     */
    public void openLocalStreamPort() {
        // Falls back to the builder defaults when no config was set.
        if (this.mSerialConfig == null) {
            this.mSerialConfig = new SerialConfig.Builder().build();
        }

        // The same port object is reused across close and reopen, so registered listeners survive
        // a reopen.
        if (mLocalStreamPort == null) {
            mLocalStreamPort = new LocalStreamPort();
        }
        mLocalStreamPort.open(mSerialConfig);
    }

    /**
     * 关闭机器人接收指令串口
     */
    public void closeLocalStreamPort() {
        if (mLocalStreamPort != null) {
            mLocalStreamPort.close();
        }
    }

    public void sendLocalComment(byte[] bytes) {
        if (mLocalStreamPort != null) {
            mLocalStreamPort.sendCommend(bytes);
        }
    }

    public void registerSerialListener(SerialDataListener listener) {
        if (mLocalStreamPort != null) {
            mLocalStreamPort.registerSerialListener(listener);
        }
    }

    public void unregisterSerialListener(SerialDataListener listener) {
        if (mLocalStreamPort != null) {
            mLocalStreamPort.unregisterSerialListener(listener);
        }
    }
}
