/*
 * Serializable login response with the user id, name, password, timestamp, point, cambista and
 * section objects, app version, token instance id, logo URL and prize deadline text. It declares
 * no constructor, so every field starts null, or 0 for id. id, nome, senha, datahora, ponto and
 * secao have only getters, while cambista, appVersao, tokenInstanceID, urlLogoPrint and
 * prazoRecebimentoPremio can also be replaced through setters.
 */
package br.com.altemex.superquina.Modelo;

import br.com.jaltero.contavirtual.Modelo.Cambista;
import br.com.jaltero.contavirtual.Modelo.Ponto;
import br.com.jaltero.contavirtual.Modelo.Secao;

import java.io.Serializable;

public class LoginReturn implements Serializable {

    private int id;
    private String nome;
    private Ponto ponto;
    private String senha;
    /**
     * A boxed Long, so getDatahora can return null, and unboxing it into a long without a check
     * throws NullPointerException.
     */
    private Long datahora;
    private Cambista cambista;
    private String appVersao;
    private String tokenInstanceID;
    private String urlLogoPrint;
    private Secao secao;
    /**
     * Kept as plain text; nothing in this class parses it.
     */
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
