/*
 * Bundles everything one request needs before it is handed to HTTP code: target URL,
 * HttpCall.Method and ContentType, timeout, user agent, parameters and extra headers. It also
 * carries the text and an on/off flag for a message shown while the server is contacted.
 * addParametro and addProperty return this for chaining; the rest are plain getters and setters.
 */
package br.com.altemex.superquina.HttpApi;

import java.util.HashMap;
import java.util.Map;

public class HttpTransferencia {

    private Map<String, String> parametros = new HashMap<>();
    private Map<String, String> property = new HashMap<>();
    /**
     * Used as is unless replaced, and shown by default because the flag below starts true.
     */
    private String mensagemCustomizada = "Acessando o servidor remoto...";
    private boolean exibirMensagemCustomizada = true;
    /**
     * Null until setMethod is called, as are contentType, userAgent and urlDestino;
     * timeOutConnection starts at 0.
     */
    private HttpCall.Method method;
    private int timeOutConnection;
    private HttpCall.ContentType contentType;
    private String userAgent;
    private String urlDestino;

    public HttpTransferencia addParametro(String chave, String valor) {
        // A repeated key overwrites its earlier value; the same holds for addProperty.
        parametros.put(chave, valor);
        return this;
    }

    public HttpTransferencia addProperty(String key, String value) {
        property.put(key, value);
        return this;
    }

    public Map<String, String> getProperty() {
        // Returns the live map, so callers can still add or remove headers after this call;
        // getParametros behaves the same way.
        return property;
    }

    public HttpCall.Method getMethod() {
        return method;
    }

    public void setMethod(HttpCall.Method method) {
        this.method = method;
    }

    public HttpCall.ContentType getContentType() {
        return contentType;
    }

    public void setContentType(HttpCall.ContentType contentType) {
        this.contentType = contentType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUrlDestino() {
        return urlDestino;
    }

    public void setUrlDestino(String urlDestino) {
        this.urlDestino = urlDestino;
    }

    public Map<String, String> getParametros() {
        return parametros;
    }

    public void setParametros(Map<String, String> parametros) {
        this.parametros = parametros;
    }

    public int getTimeOutConnection() {
        return timeOutConnection;
    }

    public void setTimeOutConnection(int timeOutConnection) {
        this.timeOutConnection = timeOutConnection;
    }

    public boolean isExibirMensagemCustomizada() {
        return exibirMensagemCustomizada;
    }

    public void setExibirMensagemCustomizada(boolean exibirMensagemCustomizada) {
        this.exibirMensagemCustomizada = exibirMensagemCustomizada;
    }

    public String getMensagemCustomizada() {
        return mensagemCustomizada;
    }

    public void setMensagemCustomizada(String mensagemCustomizada) {
        this.mensagemCustomizada = mensagemCustomizada;
    }
}
