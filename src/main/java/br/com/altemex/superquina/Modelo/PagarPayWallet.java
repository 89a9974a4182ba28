/*
 * Payment request with the same movement fields as Extrato except saldoInicial. The constructor
 * supplies the registration id, app id, movement type, amount, credit origin and e-ticket id. id
 * and dataHora are not constructor parameters, so both start at 0; dataHora can be set later
 * through setDataHora, while id has only a getter.
 */
package br.com.altemex.superquina.Modelo;

import java.math.BigDecimal;

public class PagarPayWallet {


    private long id;
    private long idCadastro;
    private int idApp;
    private String tipoMovimentacao;
    private long dataHora;
    private BigDecimal valor;
    private int idOrigemCredito;
    /**
     * An int here, unlike the String field with the same name in ETicket.
     */
    private int idEticket;


    /**
     * No argument is checked, so a null tipoMovimentacao or valor is stored as is, and the
     * BigDecimal amount keeps whatever scale and sign it was given.
     */
    public PagarPayWallet(long idCadastro, int idApp, String tipoMovimentacao, BigDecimal valor, int idOrigemCredito, int idEticket) {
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
