package com.ixleria.plugin.util;

//通用工具
public class CommonUtil {

    //只含数字（至少一个）
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
