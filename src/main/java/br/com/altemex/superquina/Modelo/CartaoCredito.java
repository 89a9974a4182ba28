/*
 * Serializable holder for one card payment: cardholder name, number, expiry, CVV, amount, an
 * environment string, a transaction type and several ids, plus an identification string and an
 * ErroDTO. The full constructor fills everything except id and erro. The no-argument constructor
 * leaves every field at null or zero for the setters to fill.
 */
package br.com.altemex.superquina.Modelo;

import br.com.altemex.superquina.DTO.ErroDTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartaoCredito implements Serializable {

    private int id;
    private String nome;
    private String numero;
    private String validade;
    private String cvv;
    /**
     * BigDecimal keeps the amount exact in decimal, avoiding the rounding a double would bring to
     * values like 0.10.
     */
    private BigDecimal valor;
    private String ambiente;
    private int idTipoTransacao;
    /**
     * Stored as long although the full constructor takes an int, which is widened on assignment;
     * setIdCadastro accepts the full long range.
     */
    private long idCadastro;
    private int idClienteFlash;
    private int idApp;
    private String identificacao;
    /**
     * Only a getter exists, so objects built with the constructors and setters shown here return
     * null from getErro.
     */
    private ErroDTO erro;

    /**
     * Lets code create an empty instance and fill it through the setters.
     */
    public CartaoCredito() { }

    /**
     * Argument order matters: the four leading Strings and the four consecutive ints share types,
     * so swapped values compile without complaint.
     */
    public CartaoCredito(String nome, String numero, String validade, String cvv, BigDecimal valor, String ambiente, int idTipoTransacao, int idCadastro, int idClienteFlash, int idApp, String identificacao) {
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

    public ErroDTO getErro() {
        return erro;
    }
}
