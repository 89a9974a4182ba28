/*
 * Serializable holder for the data returned after a login: user id, name, password, a timestamp,
 * three related objects and app settings such as version, token, a print-logo URL and a prize
 * deadline string. Six fields have only getters, so they are filled by deserialization or
 * reflection; cambista and the four trailing strings can also be replaced through setters.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

public class LoginReturn implements Serializable {

    private int id;
    private String nome;
    private String senha;
    /**
     * Boxed Long, so it can be null; unboxing it into a long then throws NullPointerException.
     */
    private Long datahora;
    private Ponto ponto;
    private Cambista cambista;
    /**
     * Secao here names the package's top-level type, not the class nested inside LoginUsuario,
     * which would have to be written LoginUsuario.Secao.
     */
    private Secao secao;
    private String appVersao;
    private String tokenInstanceID;
    private String urlLogoPrint;
    private String prazoRecebimentoPremio;

    public int getId() {
        return id;
    }
    public String getNome() {
        return nome;
    }
    public String getSenha() {
        return senha;
    }
    public Long getDatahora() {
        return datahora;
    }
    public Ponto getPonto() {
        return ponto;
    }
    public Cambista getCambista() {
        return cambista;
    }

    public void setCambista(Cambista cambista) {
        this.cambista = cambista;
    }

    public Secao getSecao() {
        return secao;
    }
    public String getAppVersao() {
        return appVersao;
    }

    public void setAppVersao(String appVersao) {
        this.appVersao = appVersao;
    }

    public String getTokenInstanceID() {
        return tokenInstanceID;
    }

    public void setTokenInstanceID(String tokenInstanceID) {
        this.tokenInstanceID = tokenInstanceID;
    }

    public String getUrlLogoPrint() {
        return urlLogoPrint;
    }

    public void setUrlLogoPrint(String urlLogoPrint) {
        this.urlLogoPrint = urlLogoPrint;
    }

    public String getPrazoRecebimentoPremio() {
        return prazoRecebimentoPremio;
    }

    public void setPrazoRecebimentoPremio(String prazoRecebimentoPremio) {
        this.prazoRecebimentoPremio = prazoRecebimentoPremio;
    }
}
