/*
 * Holds one saved row of the Carrinho table through plain getters and setters, with no checks; the
 * cart's bets themselves live as text in jsonCarrinho.
 */
package br.com.altemex.superquina.Database;

import java.math.BigDecimal;

/**
 * Linha da tabela Carrinho: um conjunto de apostas salvo (jsonCarrinho) com sua identificacao.
 */
public class Carrinho {

    private int id;
    private long dataHora;
    /**
     * Count of bet slips in the saved cart; nothing here keeps it in step with jsonCarrinho.
     */
    private int qtdVolante;
    /**
     * Total value of the cart; like qtdVolante, it is not checked against the stored bets.
     */
    private BigDecimal totalCarrinho;
    private String jsonCarrinho;
    private String identificacao;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDataHora() {
        return dataHora;
    }

    public void setDataHora(long dataHora) {
        this.dataHora = dataHora;
    }

    public int getQtdVolante() {
        return qtdVolante;
    }

    public void setQtdVolante(int qtdVolante) {
        this.qtdVolante = qtdVolante;
    }

    public BigDecimal getTotalCarrinho() {
        return totalCarrinho;
    }

    public void setTotalCarrinho(BigDecimal totalCarrinho) {
        this.totalCarrinho = totalCarrinho;
    }

    public String getJsonCarrinho() {
        return jsonCarrinho;
    }

    public void setJsonCarrinho(String jsonCarrinho) {
        this.jsonCarrinho = jsonCarrinho;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }
}
