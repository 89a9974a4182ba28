/*
 * Serializable user bean in which only id is readable, through getId. The inner Secao is a
 * non-static class, so each instance belongs to an enclosing LoginUsuario.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;

public class LoginUsuario implements Serializable {

    private int id;
    private String nome;
    private String permissao;
    private String urlLogoPrint;
    private String appVersao;
    private String tokenInstanceID;
    private Secao idSecao;
    private Boolean status;


    public int getId() {
        return id;
    }

    public class Secao implements Serializable {

        private int id;
        private String nome;

    }
}
