package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

/**
 * Secao recebida no login.
 */
public class Secao implements Serializable {

    /**
     * There are no accessors: these fields are only set by deserialisation.
     */
    private int id;
    private String nome;
}
