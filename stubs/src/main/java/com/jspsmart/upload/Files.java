/*
 * Stand-in for the jspSmartUpload library's Files: every file field of an uploaded form, in
 * order, those left empty included.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
    private final List<File> files = new ArrayList<File>();

    void add(File file) {
        files.add(file);
    }

    public int getCount() {
        return files.size();
    }

    public File getFile(int index) {
        return files.get(index);
    }
}
