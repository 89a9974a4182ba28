/*
 * Serializable user record in which id is the only field with an accessor.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

public class LoginUsuario implements Serializable {

    private int id;
    private String nome;
    private String permissao;
    private Secao idSecao;
    private String appVersao;
    private String tokenInstanceID;
    private String urlLogoPrint;
    private Boolean status;

    public int getId() {
        return id;
    }
    /**
     * Non-static inner class, so each instance needs and keeps a reference to an enclosing
     * LoginUsuario.
     */
    public class Secao implements Serializable {

        private int id;
        private String nome;

    }

}
