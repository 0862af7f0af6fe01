package com.ijipin.tool;

/** Texts shown on every page. */
public class Message {
    public static final String COMPANY_NAME = "办公自动化系统";
}
