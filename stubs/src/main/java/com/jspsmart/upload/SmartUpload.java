/*
 * Stand-in for the jspSmartUpload library, which no package registry serves: only the
 * members that the forum pages call. commons-fileupload parses the multipart request.
 */
package com.jspsmart.upload;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {
    private PageContext pageContext;
    private final Request request = new Request();
    private final Files files = new Files();

    public void initialize(PageContext pageContext) {
        this.pageContext = pageContext;
    }

    /**
     * Reads the page's multipart/form-data request: field values and file names in its
     * encoding, GBK where it names none.
     */
    public void upload() throws ServletException, IOException {
        HttpServletRequest httpRequest = (HttpServletRequest) pageContext.getRequest();
        String encoding = httpRequest.getCharacterEncoding() == null ? "GBK" : httpRequest.getCharacterEncoding();
        ServletFileUpload parser = new ServletFileUpload(new DiskFileItemFactory());
        parser.setHeaderEncoding(encoding);
        try {
            for (FileItem item : parser.parseRequest(httpRequest)) {
                if (item.isFormField()) {
                    request.add(item.getFieldName(), item.getString(encoding));
                } else {
                    files.add(new File(item, pageContext.getServletContext()));
                }
            }
        } catch (FileUploadException e) {
            throw new ServletException(e);
        }
    }

    public Request getRequest() {
        return request;
    }

    public Files getFiles() {
        return files;
    }
}
