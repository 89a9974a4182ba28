package br.com.jaltero.contavirtual.Modelo;

/**
 * Banco da lista bancosbrasil/lista: codigo e nome.
 */
public class Banco {

    /**
     * The bank code. BancosAdapter shows it padded to three digits.
     */
    private int id;
    private String nome;

    public int getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }
}
