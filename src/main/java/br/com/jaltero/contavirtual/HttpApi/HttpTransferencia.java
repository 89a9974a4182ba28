/*
 * Holds the settings for one HTTP transfer: method, destination URL, parameters, header
 * properties, user agent, timeout and content type, using HttpCall's enums. It also holds whether
 * a custom message is shown, on by default, and the text of that message. There is no network code
 * here, only state. addParametro and addProperty return this so calls can be chained.
 */
package br.com.jaltero.contavirtual.HttpApi;

import java.util.HashMap;
import java.util.Map;

public class HttpTransferencia {
    /**
     * Stays null until setMethod is called.
     */
    private HttpCall.Method method;
    private String urlDestino;
    private Map<String, String> parametros;
    private Map<String, String> property = new HashMap<>();
    private String userAgent;
    /**
     * Defaults to 0. HttpCall.execute applies a timeout only when its own value is above zero.
     */
    private int timeOutConnection;
    private boolean exibirMensagemCustomizada = true;
    private String mensagemCustomizada = "Acessando o servidor remoto...";
    private HttpCall.ContentType contentType;

    public HttpTransferencia() {
        parametros = new HashMap<String, String>();
    }

    public HttpTransferencia addParametro(String var, String valor) {
        parametros.put(var, valor);
        return this;
    }

    public HttpTransferencia addProperty(String var, String valor) {
        property.put(var, valor);
        return this;
    }

    /**
     * Returns the live map, so changes made through it are seen by this object.
     */
    public Map<String, String> getProperty() {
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

    /**
     * Replaces the map. Later addParametro calls write into the caller's map, and null makes
     * addParametro throw.
     */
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
