/*
 * Serializable data holder for one money movement: the owner id, the app id, a movement type
 * string, a timestamp kept as a long, the amount and a starting balance as BigDecimal, plus two
 * linked integer ids. Every field except id has a plain getter and setter with no checks.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;
import java.math.BigDecimal;

public class Extrato implements Serializable {

    /**
     * Has a getter but no setter, so it stays 0 unless filled by deserialization or reflection.
     */
    private long id;
    private long idCadastro;
    private int idApp;
    private String tipoMovimentacao;
    /**
     * Primitive long, so an unset time reads as 0, not null.
     */
    private long dataHora;
    /**
     * Null until set; BigDecimal keeps the exact decimal amount that a double would round.
     */
    private BigDecimal valor;
    private int  idOrigemCredito;
    private int idEticket;
    private BigDecimal saldoInicial;

    public long getId() {
        return id;
    }

    public long getIdCadastro() {
        return idCadastro;
    }

    public void setIdCadastro(long idCadastro) {
        this.idCadastro = idCadastro;
    }

    public int getIdApp() {
        return idApp;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public String getTipoMovimentacao() {
        return tipoMovimentacao;
    }

    public void setTipoMovimentacao(String tipoMovimentacao) {
        this.tipoMovimentacao = tipoMovimentacao;
    }

    public long getDataHora() {
        return dataHora;
    }

    public void setDataHora(long dataHora) {
        this.dataHora = dataHora;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getIdOrigemCredito() {
        return idOrigemCredito;
    }

    public void setIdOrigemCredito(int idOrigemCredito) {
        this.idOrigemCredito = idOrigemCredito;
    }

    public int getIdEticket() {
        return idEticket;
    }

    public void setIdEticket(int idEticket) {
        this.idEticket = idEticket;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(BigDecimal saldoInicial) {
        this.saldoInicial = saldoInicial;
    }
}
