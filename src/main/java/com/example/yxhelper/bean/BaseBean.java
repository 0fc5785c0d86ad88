/*
 * Common envelope fields for server JSON replies: transaction id, result code and message.
 */
package com.example.yxhelper.bean;

public class BaseBean {
    public String transID;
    public String code;
    public String msg;
}
