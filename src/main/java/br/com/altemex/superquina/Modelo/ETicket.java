/*
 * Holds one e-ticket as a mutable bean. The constructor fills the amount, client, terminal,
 * cambista, point, context and app identifiers; every other field keeps its Java default until a
 * setter assigns it. No method computes anything: each getter returns the stored field and each
 * setter replaces it. Object references such as the BigDecimal amount and the error object are
 * kept as passed, not copied.
 */
package br.com.altemex.superquina.Modelo;

import br.com.altemex.superquina.DTO.ErroDTO;

import java.math.BigDecimal;

public class ETicket {

    private int id;
    /**
     * idEticket is a String, separate from the int id, and each is set on its own; neither is
     * derived from the other.
     */
    private String idEticket;
    /**
     * Stays 0 until setDataCriacao is called, because the constructor does not take it;
     * dataCaptura and idCadastro below behave the same way.
     */
    private long dataCriacao;
    private BigDecimal valor;
    private int idClienteFlash;
    private int idTerminal;
    private int idCambista;
    private int idPonto;
    private String contexto;
    private long dataCaptura;
    private long idCadastro;
    private int idApp;
    /**
     * Null until setErro assigns it, so code reading getErro must handle null.
     */
    private ErroDTO erro;


    /**
     * No argument is checked, so a null valor or contexto is stored as is; id, idEticket, both
     * dates, idCadastro and erro are left at 0 or null.
     */
    public ETicket(BigDecimal valor, int idClienteFlash, int idTerminal, int idCambista, int idPonto, String contexto, int idApp) {
        this.valor = valor;
        this.idClienteFlash = idClienteFlash;
        this.idTerminal = idTerminal;
        this.idCambista = idCambista;
        this.idPonto = idPonto;
        this.contexto = contexto;
        this.idApp = idApp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdEticket() {
        return idEticket;
    }

    public void setIdEticket(String idEticket) {
        this.idEticket = idEticket;
    }

    public long getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(long dataCriacao) {
        this.dataCriacao = dataCriacao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public int getIdClienteFlash() {
        return idClienteFlash;
    }

    public void setIdClienteFlash(int idClienteFlash) {
        this.idClienteFlash = idClienteFlash;
    }

    public int getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(int idTerminal) {
        this.idTerminal = idTerminal;
    }

    public int getIdCambista() {
        return idCambista;
    }

    public void setIdCambista(int idCambista) {
        this.idCambista = idCambista;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public String getContexto() {
        return contexto;
    }

    public void setContexto(String contexto) {
        this.contexto = contexto;
    }

    public long getDataCaptura() {
        return dataCaptura;
    }

    public void setDataCaptura(long dataCaptura) {
        this.dataCaptura = dataCaptura;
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

    public ErroDTO getErro() {
        return erro;
    }

    public void setErro(ErroDTO erro) {
        this.erro = erro;
    }
}
