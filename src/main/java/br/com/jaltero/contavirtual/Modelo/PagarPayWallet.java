/*
 * Builds a payment movement from an owner id, app id, movement type, amount and two linked ids in
 * one constructor call, exposing the same fields as Extrato except the starting balance. Unlike
 * Extrato it does not implement Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.math.BigDecimal;

public class PagarPayWallet {

    /**
     * Not set by the constructor and has no setter, so it reads 0 unless filled by reflection.
     */
    private long id;
    private long idCadastro;
    private int idApp;
    private String tipoMovimentacao;
    /**
     * Left at 0 by the constructor; setDataHora is the only way to give it a time here.
     */
    private long dataHora;
    private BigDecimal valor;
    private int idOrigemCredito;
    private int idEticket;

    /**
     * Takes every field except id and dataHora; no argument is checked, so a null valor or
     * tipoMovimentacao is stored as given.
     */
    public PagarPayWallet(
            long idCadastro,
            int idApp,
            String tipoMovimentacao,
            BigDecimal valor,
            int idOrigemCredito,
            int idEticket
    ) {
        this.idCadastro = idCadastro;
        this.idApp = idApp;
        this.tipoMovimentacao = tipoMovimentacao;
        this.valor = valor;
        this.idOrigemCredito = idOrigemCredito;
        this.idEticket = idEticket;
    }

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
}
