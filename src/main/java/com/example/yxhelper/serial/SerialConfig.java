/*
 * Settings for the local serial port, produced by Builder, which starts from /dev/ttymxc3 at
 * 115200 baud with logging off.
 */
package com.example.yxhelper.serial;

public class SerialConfig {
    //本地串口地址
    public String path;
    //本地串口波特率
    public int baudRate;
    //是否记录日志
    public boolean isLog;

    public SerialConfig(Builder builder) {
        this.path = builder.path;
        this.baudRate = builder.baudRate;
        this.isLog = builder.isLog;
    }

    public static class Builder {
        private static final String DEFAULT_PATH = "/dev/ttymxc3";
        private static final int DEFAULT_BAUD_RATE = 115200;

        private String path = DEFAULT_PATH;
        private int baudRate = DEFAULT_BAUD_RATE;
        private boolean isLog = false;

        /**
         * Repeats the empty-path check. isLog has no setter, so this builder always produces false
         * for it.
         */
        public SerialConfig build() {
            if (this.path.isEmpty()) {
                throw new IllegalArgumentException("路径有误");
            }
            return new SerialConfig(this);
        }

        public Builder setPath(String path) {
            if (path.isEmpty()) {
                throw new IllegalArgumentException("路径有误");
            }
            this.path = path;
            return this;
        }

        /**
         * No range check: any int, including zero or a negative value, is passed on to the port.
         */
        public Builder setBaudRate(int baudRate) {
            this.baudRate = baudRate;
            return this;
        }
    }
}
