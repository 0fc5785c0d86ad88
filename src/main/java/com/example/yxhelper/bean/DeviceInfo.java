package com.example.yxhelper.bean;

/**
 * @Description: 设备信息
 */
public class DeviceInfo {
    public String appKey;   //消毒平台appKey
    public String plankType;    //板子类型（新老，根据复合主板）
    public boolean isWLIOLd;     // 网络黑名单模式
    public boolean isDebug;     //调试模式
    public boolean isDoubleNetCard; //是否为双网卡设备
}
