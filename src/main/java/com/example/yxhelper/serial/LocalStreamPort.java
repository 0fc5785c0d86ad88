/*
 * Drives one serial port with two background threads. A reader thread posts each received chunk to
 * the main thread, where the registered listeners get it, and a writer thread drains a bounded
 * command queue to the port. open starts both threads and must run before any bytes can flow, and
 * close stops them through the shared volatile threadStatus flag and closes the streams. Commands
 * can be queued before open; they are written once the writer starts.
 */
package com.example.yxhelper.serial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LocalStreamPort {

    private final int LOCAL_STREAM_PORT_TYPE = 1;
    private InputStream mInputStream;
    private OutputStream mOutputStream;
    private volatile boolean threadStatus;   //线程状态，为了安全终止线程
    /**
     * Reused read buffer, so each read takes at most 64 bytes.
     */
    private byte[] mBuffer;
    /**
     * Holds at most 100 pending commands.
     */
    private BlockingQueue<byte[]> mQueue;
    private ArrayList<SerialDataListener> mListeners;
    private SerialPort serialPort;
    private WriteThread mWriteThread;

    public LocalStreamPort() {
        mBuffer = new byte[64];
        mQueue = new LinkedBlockingQueue<byte[]>(100);
        mListeners = new ArrayList<>();
    }

    public void open(SerialConfig config) {
        //打开内部串口
        try {
            // Set before the threads start, otherwise their loops would exit at once.
            threadStatus = true;    //线程状态
            serialPort = new SerialPort(new File(config.path), config.baudRate, 0);
            mInputStream = serialPort.getInputStream();
            mOutputStream = serialPort.getOutputStream();
            new ReadThread().start(); //开始线程监控是否有数据要接收
            mWriteThread = new WriteThread();
            mWriteThread.start();
            Log.i("serial", "打开本地串口成功");
        } catch (IOException e) {
            Log.i("serial", "打开本地串口失败");
            e.printStackTrace();
        }
    }

    public void sendCommend(byte[] command) {
        // offer never blocks: when 100 commands are already waiting, the new one is dropped and
        // the false result is ignored.
        mQueue.offer(command);
    }

    public void close() {
        //关闭内部串口
        if (serialPort != null) {
            threadStatus = false;
            // The writer is usually blocked in sleep or take. The interrupt wakes it so that it
            // sees threadStatus false and ends.
            mWriteThread.interrupt(); //等命令的写线程醒来退出
            try {
                mOutputStream.close();
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serialPort.close();
        }
    }

    /**
     * 接收消息
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (threadStatus) {
                try {
                    int size = mInputStream.read(mBuffer);
                    if (size > 0) {
                        // A copy is needed because the next read overwrites mBuffer before the
                        // main thread handles this message.
                        byte[] tmpBuffer = new byte[size];
                        System.arraycopy(mBuffer, 0, tmpBuffer, 0, size); //拷贝有效数据
                        sendData(tmpBuffer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 接收到数据发出消息
     */
    private void sendData(byte[] data) {
        handler.sendMessage(handler.obtainMessage(LOCAL_STREAM_PORT_TYPE, data));
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOCAL_STREAM_PORT_TYPE:
                    byte[] data = (byte[]) msg.obj;
                    // Listeners run on the main looper thread in registration order, and each one
                    // receives the same array.
                    if (mListeners != null && mListeners.size() > 0) {
                        for (SerialDataListener listener : mListeners) {
                            listener.onData(data);
                        }
                    }
            }
        }
    };

    public void registerSerialListener(SerialDataListener listener) {
        mListeners.add(listener);
    }

    public void unregisterSerialListener(SerialDataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 发送消息
     */
    private class WriteThread extends Thread {
        @Override
        public void run() {
            while (threadStatus) {
                try {
                    // The pause before each take spaces consecutive writes at least 100 ms apart.
                    sleep(100);
                    write(mQueue.take());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void write(byte[] data) {
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data);
                mOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
