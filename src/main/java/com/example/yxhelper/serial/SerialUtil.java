/*
 * Hex helpers for serial frames. They convert byte arrays to and from uppercase hex text, parse
 * hex into an int or a byte, and write a 32-bit value into a command array in little-endian order.
 */
package com.example.yxhelper.serial;

/**
 * 工具类
 */
public class SerialUtil {

    /**
     * byte[]数组转十六进制字符串
     *
     * @param b 数组
     * @return 转好的十六进制字符
     */
    public static String byteToString(byte[] b) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Formatter treats a negative Byte as unsigned, so (byte)0xFF prints FF, with no sign.
            stringBuilder.append(String.format("%02X", b[i]));
        }
        return stringBuilder.toString();
    }


    /**
     * 十六进制字符串转byte[]数组
     *
     * @param s 字符
     * @return Byte[]数组
     */
    public static byte[] stringToBytes(String s) {
        // An odd-length string gets a final byte from its last single digit; for example, "ABC"
        // gives {0xAB, 0x0C}.
        byte[] buf = new byte[(s.length() + 1) / 2];
        for (int i = 0, index = 0; i < s.length(); i = i + 2, index++) {
            //每次取两位
            String tmp = s.substring(i, i + Math.min(2, s.length() - i));
            int n = Integer.parseInt(tmp, 16);
            buf[index] = (byte) (n & 0xff);
        }
        return buf;
    }

    /**
     * 16进制字节数组转int值
     *
     * @param b 数组
     * @return int值
     */
    public static int U16ToInt(byte[] b) {
        String str= byteToString(b);
        // For example, {0x01, 0x02} gives "0102", which parses to 258.
        return Integer.parseInt(str,16);
    }

    /**
     * 4个字节转小端序
     */
    public static byte[] assembleCmdU32(byte[] cmd, int value, int pos){
        // Always yields 8 hex digits, with negatives in two's complement, so b has 4 bytes. For
        // example, 0x12345678 fills cmd[pos..pos+3] with 78 56 34 12.
        String s = String.format("%08x", value);
        byte[] b = stringToBytes(s);
        if(b.length != 4){
            throw new IllegalArgumentException("数据长度有误");
        }
        cmd[pos] = b[3];
        cmd[pos+1] = b[2];
        cmd[pos+2] = b[1];
        cmd[pos+3] = b[0];

        return cmd;
    }

    /**
     * 16进制转int
     * @param str  string
     * @return int
     */
    public static int HexToInt(String str){
        return Integer.parseInt(str,16);
    }

    public static byte HexToByte(String str){
        return (byte) Integer.parseInt(str,16);
    }

    public static String Byte2Hex(Byte b){
        return String.format("%02x", b).toUpperCase();
    }

}
