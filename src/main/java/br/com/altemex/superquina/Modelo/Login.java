/*
 * Request bean with login, password, terminal id, app version and token instance id, all set once
 * by the constructor. It has no getters or setters, so the values cannot be changed after
 * construction through this class.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;

public class Login implements Serializable {

   private String login;
   private String senha;
   /**
    * Held as a String here, while ETicket keeps idTerminal as an int.
    */
   private String idTerminal;
   private String appVersao;
   private String tokenInstanceID;

    public Login(String login, String senha, String idTerminal, String appVersao, String tokenInstanceID) {
        this.login = login;
        this.senha = senha;
        this.idTerminal = idTerminal;
        this.appVersao = appVersao;
        this.tokenInstanceID = tokenInstanceID;
    }

}
