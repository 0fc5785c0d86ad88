/*
 * Callback that receives each chunk of bytes read from the serial port.
 */
package com.example.yxhelper.serial;

public interface SerialDataListener {
    void onData(byte[] data);
}
