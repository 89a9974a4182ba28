/*
 * Snapshot of one account statement entry copied from an Extrato model, plus a running balance
 * that the model does not supply. The constructor copies every field except saldo, which a caller
 * sets afterwards with setSaldo; until then getSaldo returns null.
 */
package br.com.jaltero.contavirtual.DTO;

import br.com.jaltero.contavirtual.Modelo.Extrato;

import java.io.Serializable;
import java.math.BigDecimal;

public class ExtratoDTO implements Serializable {
    private long id;
    private long idCadastro;
    private int idApp;
    private String tipoMovimentacao;
    private long dataHora;
    private BigDecimal valor;
    private int idOrigemCredito;
    private int idEticket;

    private BigDecimal saldo;
    private BigDecimal saldoInicial;

    /**
     * Reads each value from _extrato once, so later changes to that Extrato do not reach this
     * object; a null argument throws NullPointerException at the first getter call.
     */
    public ExtratoDTO(Extrato _extrato) {
        this.id = _extrato.getId();
        this.idCadastro = _extrato.getIdCadastro();
        this.idApp = _extrato.getIdApp();
        this.tipoMovimentacao = _extrato.getTipoMovimentacao();
        this.dataHora = _extrato.getDataHora();
        this.valor = _extrato.getValor();
        this.idOrigemCredito = _extrato.getIdOrigemCredito();
        this.idEticket = _extrato.getIdEticket();
        this.saldoInicial = _extrato.getSaldoInicial();
    }

    /**
     * The only setter, because saldo is the one value not taken from the Extrato.
     */
    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public long getId() {
        return id;
    }

    public long getIdCadastro() {
        return idCadastro;
    }

    public int getIdApp() {
        return idApp;
    }

    public String getTipoMovimentacao() {
        return tipoMovimentacao;
    }

    public long getDataHora() {
        return dataHora;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public int getIdOrigemCredito() {
        return idOrigemCredito;
    }

    public int getIdEticket() {
        return idEticket;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public BigDecimal getSaldoInicial() {
        return saldoInicial;
    }
}
