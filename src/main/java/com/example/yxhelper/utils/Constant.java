/*
 * Shared constants: the permission request code used by PermissionsUtil, several package names, a
 * platform model string, and codes for the source of an APK download.
 */
package com.example.yxhelper.utils;

public class Constant {
    // 权限申请
    public static final int permissions_request_code = 321;
    // 自己的包名
    public static final String own_package_name = "com.example.yxhelper";
    // IPAD包名
    public static final String ipad_package_name = "com.han.ibenpad_disinfect";
    // 机器人包名
    public static final String robot_package_name = "com.samton";
    // 机器人平台型号
    public static final String robot_system_model = "rk3399-all";
    // apk下载来源
    public static final int apk_down_robot = 1;      //机器人
    public static final int apk_down_ipad = 2;      //ipad
    public static final int apk_down_own = 3;        //服务器
}
