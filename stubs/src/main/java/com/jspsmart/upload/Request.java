/*
 * Stand-in for the jspSmartUpload library's Request: the text fields of an uploaded form.
 */
package com.jspsmart.upload;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private final Map<String, String> values = new HashMap<String, String>();

    void add(String name, String value) {
        if (!values.containsKey(name)) {
            values.put(name, value);
        }
    }

    /** The field's (first) value, null when the form has no such field. */
    public String getParameter(String name) {
        return values.get(name);
    }
}
