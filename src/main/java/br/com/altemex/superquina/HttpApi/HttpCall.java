/*
 * Sends one HTTP GET or POST request through HttpURLConnection and wraps the status code, status
 * message and response stream in an HttpResponse. Callers set the URL, an optional user agent,
 * timeout, headers and content type, add parameters with addParam, then call execute. execute
 * encodes the parameters once and uses them as the query string for GET or as the request body for
 * POST. It keeps the opened connection in urlConn so getUrlConn can reach it afterwards.
 */
package br.com.altemex.superquina.HttpApi;

import android.util.Log;

import br.com.jaltero.contavirtual.HttpApi.HttpResponse;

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
    /**
     * Null until execute runs; each execute replaces it with a new connection, and nothing here
     * disconnects it.
     */
    private HttpURLConnection urlConn = null;
    /**
     * Zero or less leaves the connection's own connect timeout in place; only positive values, in
     * milliseconds, are applied.
     */
    private int timeOutConnection = 0;
    /**
     * Keyed by ContentType.name(), so each enum constant needs a matching entry here or the header
     * lookup returns null.
     */
    private Map<String, String> mapContentType = new HashMap<>();
    /**
     * A HashMap, so the order of pairs in the encoded string is not fixed.
     */
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> property = new HashMap<>();
    private ContentType contentType;

    public enum Method {
        GET, POST
    }

    public enum ContentType {
        TEXT, FORM, JSON, IMAGE
    }

    public HttpCall() {
        mapContentType.put("TEXT", "text/html");
        mapContentType.put("FORM", "application/x-www-form-urlencoded");
        mapContentType.put("JSON", "application/json");
        mapContentType.put("IMAGE", "image/jpeg");
    }

    /**
     * Cria parâmetro a ser passado para o servidor.
     *
     * @param key   String
     * @param value String
     * @return Retorna o HttpCall com o parâmetro.
     */
    public HttpCall addParam(String key, String value) {
        // Re-adding a key replaces its earlier value; returning this lets calls be chained.
        params.put(key, value);
        return this;
    }

    /**
     * Recebe o método a ser executado e retorna a resposta.
     *
     * @param method Method
     * @return Retorna a resposta do servidor.
     * @throws IOException
     */
    public HttpResponse execute(Method method) throws IOException {

        // first keeps the separator off the front: params a="1" and b="x y" yield "a=1&b=x+y"
        // (order may vary), since URLEncoder turns spaces into '+'.
        boolean first = true;
        StringBuilder postData = null;
        // With no parameters postData stays null, which later skips both the query string and the
        // POST body.
        if (params.size() > 0) {
            postData = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (!first)
                    postData.append("&");
                postData.append(param.getKey());
                postData.append("=");
                postData.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                first = false;
            }
        }

        URL requestUrl;
        // POST keeps the plain URL because its parameters go into the body instead.
        if (method == Method.GET && params.size() > 0) {
            requestUrl = new URL(url + "?" + postData);
            Log.i("SuperQuina", url + "?" + postData);
        } else
            requestUrl = new URL(url);

        urlConn = (HttpURLConnection) requestUrl.openConnection();
        // Method.toString() returns the constant name, which is the exact verb string
        // setRequestMethod expects.
        urlConn.setRequestMethod(method.toString());
        if (userAgent != null)
            urlConn.setRequestProperty("User-Agent", userAgent);
        if (timeOutConnection > 0)
            urlConn.setConnectTimeout(timeOutConnection);

        //Adiciona as propriedades na conexão
        for (Map.Entry<String, String> prop : property.entrySet()) {
            urlConn.setRequestProperty(prop.getKey(), prop.getValue());
        }

        //Seta o ContentType de acordo com o definido no método
        if (contentType != null) {
            // Runs after the custom header loop, so for the same "content-type" key this call
            // overwrites a value given through setProperty.
            urlConn.setRequestProperty("content-type", mapContentType.get(contentType.name()));
        }

        //Grava a saida se for método POST
        if (method == Method.POST && postData != null) {
            // Must come before getOutputStream, which otherwise refuses to write a body.
            urlConn.setDoOutput(true);

            try (DataOutputStream wr = new DataOutputStream(urlConn.getOutputStream())) {
                // A JSON body is the raw value of the first entry the map's iterator returns, so
                // it suits a single parameter holding the whole JSON text; the key is not sent.
                if (contentType == ContentType.JSON) {
                    Map.Entry<String, String> param = params.entrySet().iterator().next();
                    wr.write(param.getValue().getBytes("UTF-8"));
                } else {
                    // writeBytes emits one byte per char, which is enough for the values because
                    // URL-encoded text is ASCII.
                    wr.writeBytes(postData.toString());
                }
            }
        }

        // getResponseCode is what sends the request and waits for the reply, so it has to follow
        // the body write.
        int responseCode = urlConn.getResponseCode();
        String responseMessage = urlConn.getResponseMessage();
        Log.i("SuperQuina", "Retorno:" + responseMessage);

        // For status 400 and above getInputStream throws IOException, so callers get an exception
        // instead of an HttpResponse; on success the caller owns the returned stream and must
        // close it.
        InputStream inputStream = urlConn.getInputStream();
        return new HttpResponse(responseCode, responseMessage, inputStream);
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

    /**
     * Returns the live map, so changes made through it affect the next execute.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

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
