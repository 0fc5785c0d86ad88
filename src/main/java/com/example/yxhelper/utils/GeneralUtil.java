/*
 * General helpers: reading an installed package's version name, deciding whether a server version
 * is newer, reading a UTF-8 text file, writing lines to a text file, and listing every path under
 * a directory. Most of them report failure through a fallback value (an empty string, false or an
 * empty list) instead of throwing.
 */
package com.example.yxhelper.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GeneralUtil {

    // 获取app版本号
    public static String getAppVersion(Context context, String packageName){
        // Stays empty when the package is not installed.
        String appVersion = "";
        //获取包管理者
        PackageManager pm =context.getPackageManager();
        //获取包信息
        try {
            // GET_ACTIVITIES also requests the activity list, but only versionName is used.
            PackageInfo info=pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            //获取版本名称
            appVersion=info.versionName;
            Log.e("TAG", "onCreate: 版本号--：" + appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 比较两个版本号
     */
    public static boolean compareVersion(String currentVer, String serverVer){
        boolean isUpdate = false;
        int current = 0;
        int server = 0;

        //逐段比较
        String[] currentParts = currentVer.split("\\.");
        String[] serverParts = serverVer.split("\\.");
        // Stops at the first differing segment. For example, "1.2" against "1.10" compares 1 with
        // 1, then 2 with 10, and returns true.
        for (int i = 0; current == server && i < Math.max(currentParts.length, serverParts.length); i++) {
            current = versionPart(currentParts, i);
            server = versionPart(serverParts, i);
        }

        Log.d("Retrofit", "current: " + current + "server:" + server);

        // Equal versions, or a newer current version, give false.
        if(current < server){
            isUpdate = true;
        }

        return isUpdate;
    }

    // 版本号的第i段：缺的段算0，只取开头的数字
    private static int versionPart(String[] parts, int i) {
        // The "0" prefix makes a missing or non-numeric segment parse as 0, and the regex drops
        // everything from the first non-digit onward, so "3beta" counts as 3.
        return Integer.parseInt("0" + (i < parts.length ? parts[i] : "").replaceAll("\\D.*", ""));
    }

    /**
     * 读取json文件
     */
    public static String readJsonFile(String path){
        Log.e("TAG", "readJsonFile: " + path);
        File file = new File(path); //创建File类对象，关联文件
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "utf-8")) {
            int ch = 0;
            StringBuffer sb = new StringBuffer();
            // Reads one char at a time, and returns "" if the file is missing or unreadable.
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);//将读取到的整型数据转换成字符后存储到StringBuffer对象中
            }
            return  sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 生成到txt文件
     */
    public static boolean WriteStringToFile(List<String> list, String filePath) {
        try {
            // FileWriter without append replaces any existing file, and each list entry becomes
            // one line.
            PrintWriter pw = new PrintWriter(new FileWriter(filePath));
            for(int i=0;i<list.size();i++){
                pw.println(list.get(i));
            }
            pw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是不是一个文件 是文件或不存在返回空列表; 是目录则继续读取
     *
     * @param path      String 文件路径
     * @param getFolder boolean 是否统计文件夹
     */
    public static List<String> getAllFile(String path, boolean getFolder) {
        File file = new File(path);
        List<String> list = new ArrayList<>();
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path, so both cases give an empty
        // list.
        if (file.isFile() || !file.exists() || children == null)
            return list;

        for (File child : children) {
            if (child.isDirectory()) {
                // Depth-first: when folders are wanted, a folder's own path is added before its
                // contents.
                if (getFolder)
                    list.add(child.getAbsolutePath());
                list.addAll(getAllFile(child.getAbsolutePath(), getFolder));
            } else {
                list.add(child.getAbsolutePath());
            }
        }
        return list;
    }

}
