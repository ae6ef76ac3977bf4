// Stand-in for the maker's HTTP library (not served): headers, query-string and body parameters
// (text or file) of one request.
package cn.teldero.android.framework.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<HeaderItem> headers = new ArrayList<>();
    private final List<String[]> queryParams = new ArrayList<>();
    private final List<String[]> bodyParams = new ArrayList<>();
    private final List<FileItem> files = new ArrayList<>();

    public void addHeader(String name, String value) {
        headers.add(new HeaderItem(new Header(name, value)));
    }

    public List<HeaderItem> getHeaders() {
        return headers;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        files.add(new FileItem(name, file, mimeType));
    }

    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    public List<FileItem> getFiles() {
        return files;
    }

    public static class HeaderItem {
        public final Header header;

        HeaderItem(Header header) {
            this.header = header;
        }
    }

    public static class Header {
        private final String name;
        private final String value;

        Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    public static class FileItem {
        public final String name;
        public final File file;
        public final String mimeType;

        FileItem(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
