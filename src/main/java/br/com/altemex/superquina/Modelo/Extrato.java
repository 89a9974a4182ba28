/*
 * Carries one statement entry as a Serializable bean: movement type, timestamp, amount, credit
 * origin, e-ticket id and starting balance. It declares no constructor, so every field begins at 0
 * or null and is filled through setters or restored by Java serialization.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;
import java.math.BigDecimal;

public class Extrato implements Serializable {

    /**
     * Only a getter exists, so code using this class cannot assign id, and an Extrato built with
     * new reports 0.
     */
    private long id;
    private long idCadastro;
    private int idApp;
    private String tipoMovimentacao;
    private long dataHora;
    private BigDecimal valor;
    private int idOrigemCredito;
    private int idEticket;
    /**
     * saldoInicial is stored apart from valor and the class never combines them; any balance after
     * the movement must be computed by the caller.
     */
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
