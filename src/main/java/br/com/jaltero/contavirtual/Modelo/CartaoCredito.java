/*
 * Serializable holder of a card payment request. It carries the card details, the amount as
 * BigDecimal, an environment string, transaction type and several ids, and an identification
 * string. It also carries an ErroDTO that is read-only here. The full constructor fills everything
 * except id and erro, which stay 0 and null. The no-argument constructor leaves every field at its
 * default.
 */
package br.com.jaltero.contavirtual.Modelo;

import br.com.jaltero.contavirtual.DTO.ErroDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartaoCredito implements Serializable {

    /**
     * Not set by the full constructor, so it stays 0 unless setId is called.
     */
    private int id;
    private String nome;
    private String numero;
    private String validade;
    private String cvv;
    /**
     * BigDecimal keeps the amount exact, and it may be null if never set.
     */
    private BigDecimal valor;
    private String ambiente;
    private int idTipoTransacao;
    private long idCadastro;
    private int idClienteFlash;
    private int idApp;
    private String identificacao;
    /**
     * Has no setter in this class. If it is non-null, ErroDTO must also be serializable for the
     * whole object to serialize.
     */
    private ErroDTO erro;

    public CartaoCredito() {
    }

    /**
     * idCadastro comes in as an int and widens into the long field, so values above the int range
     * can only be set through setIdCadastro.
     */
    public CartaoCredito(String nome, String numero, String validade, String cvv, BigDecimal valor, String ambiente,
                         int idTipoTransacao, int idCadastro, int idClienteFlash, int idApp, String identificacao) {
        this.nome = nome;
        this.numero = numero;
        this.validade = validade;
        this.cvv = cvv;
        this.valor = valor;
        this.ambiente = ambiente;
        this.idTipoTransacao = idTipoTransacao;
        this.idCadastro = idCadastro;
        this.idClienteFlash = idClienteFlash;
        this.idApp = idApp;
        this.identificacao = identificacao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getValidade() {
        return validade;
    }

    public void setValidade(String validade) {
        this.validade = validade;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public void setAmbiente(String ambiente) {
        this.ambiente = ambiente;
    }

    public int getIdTipoTransacao() {
        return idTipoTransacao;
    }

    public void setIdTipoTransacao(int idTipoTransacao) {
        this.idTipoTransacao = idTipoTransacao;
    }

    public long getIdCadastro() {
        return idCadastro;
    }

    public void setIdCadastro(long idCadastro) {
        this.idCadastro = idCadastro;
    }

    public int getIdClienteFlash() {
        return idClienteFlash;
    }

    public void setIdClienteFlash(int idClienteFlash) {
        this.idClienteFlash = idClienteFlash;
    }

    public int getIdApp() {
        return idApp;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public String getIdentificacao() {
        return identificacao;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    /**
     * Returns null unless erro has been filled by some other means.
     */
    public ErroDTO getErro() {
        return erro;
    }
}
