package com.ijipin.tool;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Conversions of request values and dates. */
public class Convert {

    /** "0" for null or blank, else the value trimmed. */
    public static String toZeroStr(String s) {
        return s == null || s.trim().length() == 0 ? "0" : s.trim();
    }

    /**
     * The Chinese text of a form value: the container reads the GB2312 page's bytes as
     * ISO-8859-1, so they are read again as GBK. "" for null.
     */
    public static String toGBK(String s) {
        if (s == null) {
            return "";
        }
        try {
            return new String(s.getBytes("ISO-8859-1"), "GBK");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The path an upload is saved under, below the web root: a server page (.jsp, .jspx) gets
     * .txt added, so that the container sends it as text and never runs it.
     */
    public static String toUploadPath(String path) {
        return path.toLowerCase().matches("(?s).*\\.jspx?") ? path + ".txt" : path;
    }

    /** yyyy-MM-dd HH:mm:ss, "" for null. */
    public static String dateToString(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
