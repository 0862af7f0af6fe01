package com.ijipin.tool;

/** The Chinese text of a form value, as Convert.toGBK reads it. */
public class ConvertChinese {

    public static String toChinese(String s) {
        return Convert.toGBK(s);
    }
}
