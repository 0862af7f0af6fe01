/*
 * Stand-in for the jspSmartUpload library's File: one file field of an uploaded form.
 */
package com.jspsmart.upload;

import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.commons.fileupload.FileItem;

public class File {
    private final FileItem item;
    private final ServletContext context;

    File(FileItem item, ServletContext context) {
        this.item = item;
        this.context = context;
    }

    public int getSize() {
        return (int) item.getSize();
    }

    /** The client's file name without its folders. */
    public String getFileName() {
        String name = item.getName() == null ? "" : item.getName();
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    /** What follows the last dot of the file name, "" when it has none. */
    public String getFileExt() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** No file was chosen in this field. */
    public boolean isMissing() {
        return getFileName().length() == 0;
    }

    /** Writes the file to path under the web application's root, making the missing folders. */
    public void saveAs(String path) throws IOException {
        java.io.File target = new java.io.File(context.getRealPath("/"), path);
        target.getParentFile().mkdirs();
        try {
            item.write(target);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
