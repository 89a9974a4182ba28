/*
 * A serializable contact made of a string id, a name and a phone, set once in the constructor and
 * read through getters, with no setters.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

public class Contato implements Serializable {

    private String id;
    private String nome;
    private String telefone;

    public Contato(String id, String nome, String telefone) {
        this.id = id;
        this.nome = nome;
        this.telefone = telefone;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getTelefone() {
        return telefone;
    }
}
