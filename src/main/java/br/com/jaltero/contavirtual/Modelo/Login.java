/*
 * Carries a login name, password, terminal id, app version and token, all set once by the
 * constructor; with no getters or setters, these values leave the object only through
 * serialization or reflection.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

public class Login implements Serializable {

    private String login;
    private String senha;
    private String idTerminal;
    private String appVersao;
    private String tokenInstanceID;

    public Login(String login, String senha, String idTerminal, String appVersao, String tokenInstanceID){
        this.login = login;
        this.senha = senha;
        this.idTerminal = idTerminal;
        this.appVersao = appVersao;
        this.tokenInstanceID = tokenInstanceID;
    }

}
