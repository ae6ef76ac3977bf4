// Stand-in for the maker's HTTP library (not served): the request methods.
package cn.teldero.android.framework.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
