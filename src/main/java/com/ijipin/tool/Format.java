package com.ijipin.tool;

/** Text as the pages write it out or into SQL. */
public class Format {

    /** "" for null, else the text. */
    public String toSpaceStr(String s) {
        return s == null ? "" : s;
    }

    /** The text with each ' doubled, for a quoted SQL value; "" for null. */
    public String toSql(String s) {
        return s == null ? "" : s.replace("'", "''");
    }

    /** The text with the characters that mean markup in HTML written as entities; null for null. */
    public static String toHtml(String s) {
        return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * The text as the inside of a quoted JavaScript string in a page's script: backslashes,
     * quotes and line ends escaped, and < too, so that it cannot end the script; null for null.
     */
    public static String toJs(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
    }
}
