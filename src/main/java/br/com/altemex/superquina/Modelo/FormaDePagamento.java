/*
 * Holds one payment option, filled through the full constructor or through the setters for id,
 * name and description.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;

/**
 * Forma de pagamento oferecida na venda (1 dinheiro, 3 Pay-Wallet, 4 cartao); urlImage e o nome
 * do drawable do icone.
 */
public class FormaDePagamento implements Serializable {

    private int id;
    private String nome;
    private String descricao;
    /**
     * Read through isAtivo and set only by the full constructor.
     */
    private boolean ativo;
    private String urlImage;
    private String observacao;

    /**
     * Leaves every field at its default: ativo false, id 0, and the strings null.
     */
    public FormaDePagamento() {
    }

    public FormaDePagamento(int id, String nome, String descricao, boolean ativo, String urlImage, String observacao) {
        this.id = id;
        this.nome = nome;
        this.descricao = descricao;
        this.ativo = ativo;
        this.urlImage = urlImage;
        this.observacao = observacao;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public String getUrlImage() {
        return urlImage;
    }
}
