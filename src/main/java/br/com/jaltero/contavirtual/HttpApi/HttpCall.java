/*
 * Builds and sends one HTTP GET or POST request through HttpURLConnection and returns the status
 * code, status message and response body stream wrapped in an HttpResponse. A caller sets the URL
 * and, optionally, the user agent, timeout, extra headers and content type, adds parameters, and
 * then calls execute. Parameters are joined as key=value pairs separated by "&". For GET they are
 * appended to the URL as a query string, and for POST they are written as the body. With the JSON
 * content type, the POST body is instead the raw value of one parameter. The opened connection
 * stays in a field and can be read after execute.
 */
package br.com.jaltero.contavirtual.HttpApi;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpCall {

    private String url;
    private String userAgent;
    private HttpURLConnection urlConn = null;
    private int timeOutConnection = 0;
    /**
     * Maps each ContentType constant's name to a MIME string. execute looks entries up by
     * contentType.name(), so a new enum constant needs an entry added in the constructor.
     */
    private Map<String, String> mapContentType = new HashMap<>();
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> property = new HashMap<>();
    private ContentType contentType;

    public HttpCall() {
        mapContentType.put("TEXT", "text/html");
        mapContentType.put("FORM", "application/x-www-form-urlencoded");
        mapContentType.put("JSON", "application/json");
        mapContentType.put("IMAGE", "image/jpeg");
    }

    public enum Method {
        GET, POST
    }

    public enum ContentType {
        TEXT, FORM, JSON, IMAGE
    }

    public HttpCall addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The url field must be set first. Each call opens a new connection and replaces urlConn.
     */
    public HttpResponse execute(Method method) throws IOException {
        URL urlReq = null;
        StringBuilder postData = null;

        // HashMap iteration order decides the pair order. Values are URL-encoded and keys are not,
        // so {"q":"a b"} becomes "q=a+b".
        if (params.size() > 0) {
            postData = new StringBuilder();
            boolean first = true;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!first) {
                    postData.append("&");
                }
                postData.append(param.getKey()).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
                first = false;
            }
        }

        // A GET with no parameters uses the URL unchanged, and a POST never puts parameters in the
        // URL.
        if (method == Method.GET && params.size() > 0) {
            urlReq = new URL(url + "?" + postData);
            Log.i("contavirtual", url + "?" + postData);
        } else {
            urlReq = new URL(url);
        }

        urlConn = (HttpURLConnection) urlReq.openConnection();
        urlConn.setRequestMethod(method.toString());

        if (this.userAgent != null) {
            urlConn.setRequestProperty("User-Agent", this.userAgent);
        }

        // Zero or a negative value leaves the connection's default connect timeout in place.
        if (this.timeOutConnection > 0) {
            urlConn.setConnectTimeout(this.timeOutConnection);
        }

        for (Map.Entry<String, String> prop : property.entrySet()) {
            urlConn.setRequestProperty(prop.getKey(), prop.getValue());
        }

        // Set after the custom properties, so it replaces a "content-type" entry given through
        // setProperty.
        if (contentType != null) {
            urlConn.setRequestProperty("content-type", mapContentType.get(contentType.name()));
        }

        // A GET never sends a body, and a POST with no parameters sends none either.
        if (method == Method.POST && postData != null) {
            urlConn.setDoOutput(true);
            try (DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream())) {
                if (contentType == ContentType.JSON) {
                    // Only the first entry the map iterates is sent. If several parameters exist,
                    // which one is sent depends on HashMap order.
                    Map.Entry<String, String> json = params.entrySet().iterator().next();
                    wr.write(json.getValue().getBytes("UTF-8"));
                } else {
                    wr.writeBytes(postData.toString());
                }
            }
        }

        // getResponseCode sends the request and waits for the status line. For error statuses,
        // getInputStream throws IOException, so execute throws instead of returning.
        int resposta = urlConn.getResponseCode();
        String retorno = urlConn.getResponseMessage();
        Log.i("contavirtual", "Retorno:" + retorno);
        InputStream content = urlConn.getInputStream();
        return new HttpResponse(resposta, retorno, content);
    }

    public String getUrl() {
        return url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTimeOutConnection() {
        return timeOutConnection;
    }

    public void setTimeOutConnection(int timeOutConnection) {
        this.timeOutConnection = timeOutConnection;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Replaces the map itself, so later addParam calls write into the caller's map.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Replaces the header map used by execute. Passing null makes execute throw when it iterates.
     */
    public void setProperty(Map<String, String> property) {
        this.property = property;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }
}
