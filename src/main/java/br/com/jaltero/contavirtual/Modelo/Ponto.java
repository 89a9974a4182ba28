package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

/**
 * Ponto de venda recebido no login.
 */
public class Ponto implements Serializable {

    /**
     * id has no getter; only the name is read.
     */
    private int id;
    private String nome;

    public String getNome() {
        return nome;
    }
}
