/*
 * Holds a city name and its state; only the state can be read back.
 */
package br.com.jaltero.contavirtual.Modelo;

public class Cidade {

    private String nome;
    private String estado;

    public Cidade(String nome, String estado) {
        this.nome = nome;
        this.estado = estado;
    }

    public String getEstado() {
        return estado;
    }
}
