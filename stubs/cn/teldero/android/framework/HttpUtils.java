// Stand-in for the maker's HTTP library (not served): sends a request over HttpURLConnection on a
// worker thread and hands the answer's body to the callback on the main thread.
package cn.teldero.android.framework;

import android.os.Handler;
import android.os.Looper;

import cn.teldero.android.framework.exception.HttpException;
import cn.teldero.android.framework.http.HttpHandler;
import cn.teldero.android.framework.http.RequestParams;
import cn.teldero.android.framework.http.callback.RequestCallBack;
import cn.teldero.android.framework.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private int timeoutMs = 15000;

    public HttpUtils configTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<>();
        if (callBack.getRequestUrl() == null) {
            callBack.setRequestUrl(url);
        }
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                HttpException error = null;
                try {
                    body = execute(method, url, params == null ? new RequestParams() : params);
                } catch (HttpException e) {
                    error = e;
                }
                final String result = body;
                final HttpException failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (handler.isCancelled()) {
                            callBack.onCancelled();
                        } else if (failure != null) {
                            callBack.onFailure(failure, failure.getMessage());
                        } else {
                            callBack.onSuccess((T) result);
                        }
                    }
                });
            }
        }, "http-" + method).start();
        return handler;
    }

    private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection conn = null;
        try {
            String query = encode(params.getQueryStringParams());
            String target = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method.name());
            for (RequestParams.HeaderItem item : params.getHeaders()) {
                conn.setRequestProperty(item.header.getName(), item.header.getValue());
            }
            if (method != HttpRequest.HttpMethod.GET) {
                conn.setDoOutput(true);
                if (params.getFiles().isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(encode(params.getBodyParams()).getBytes("UTF-8"));
                    out.close();
                } else {
                    writeMultipart(conn, params);
                }
            }
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpException(conn.getResponseMessage(), null);
            }
            return read(conn.getInputStream());
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----live" + System.nanoTime();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (String[] kv : params.getBodyParams()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[0]
                    + "\"\r\n\r\n" + kv[1] + "\r\n").getBytes("UTF-8"));
        }
        for (RequestParams.FileItem item : params.getFiles()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + item.name
                    + "\"; filename=\"" + item.file.getName() + "\"\r\nContent-Type: " + item.mimeType
                    + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(item.file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] kv : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(kv[0], "UTF-8")).append('=').append(URLEncoder.encode(kv[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
