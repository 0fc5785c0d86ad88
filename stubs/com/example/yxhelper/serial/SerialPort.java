/*
 * Both streams wrap the one descriptor opened in the constructor; baudrate and flags go unused.
 */
package com.example.yxhelper.serial;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 替身（stand-in）：机器人板上的原生串口驱动在这里没有。
 * 只以读写方式打开设备节点（不用原生代码），波特率和标志由设备自己管，这里不设置。
 */
public class SerialPort {

    private final RandomAccessFile mDevice;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        //不存在的节点打不开，不新建文件
        if (!device.exists()) {
            throw new FileNotFoundException(device.getPath());
        }
        mDevice = new RandomAccessFile(device, "rw");
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(mDevice.getFD());
    }

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(mDevice.getFD());
    }

    public void close() {
        try {
            mDevice.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
