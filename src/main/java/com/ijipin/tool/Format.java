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
}
