package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

/**
 * Vendedor (cambista) recebido no login; vendaCredito pode vir nulo.
 */
public class Cambista implements Serializable {

    private int id;
    private String nome;
    private Boolean vendaCredito;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Boolean rather than boolean, so an absent value stays null. Testing it directly in an if
     * would throw on null.
     */
    public Boolean isVendaCredito() {
        return vendaCredito;
    }
}
