/*
 * Holds an e-ticket record with an amount, ids for the client, terminal, cambista, ponto, cadastro
 * and app, and a context string. It also holds two long timestamps, a separate string identifier
 * and an ErroDTO. The constructor fills the amount, context and five of the ids. The remaining
 * fields start as 0 or null until their setters run. The class is not Serializable.
 */
package br.com.jaltero.contavirtual.Modelo;

import br.com.jaltero.contavirtual.DTO.ErroDTO;

import java.math.BigDecimal;

public class ETicket {
    /**
     * Not set by the constructor, so it is 0 until setId.
     */
    private int id;
    /**
     * Separate from the int id. It is null until setIdEticket is called.
     */
    private String idEticket;
    /**
     * Both timestamps are longs left at 0 until set.
     */
    private long dataCriacao;
    private long dataCaptura;
    private BigDecimal valor;
    private int idClienteFlash;
    private int idTerminal;
    private int idCambista;
    private int idPonto;
    private String contexto;
    /**
     * Not a constructor argument, so it is 0 until setIdCadastro.
     */
    private long idCadastro;
    private int idApp;
    /**
     * Null until setErro is called.
     */
    private ErroDTO erro;

    /**
     * Stores the arguments as given without checks, so valor may be null.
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

    /**
     * Returns null when no error has been assigned.
     */
    public ErroDTO getErro() {
        return erro;
    }

    public void setErro(ErroDTO erro) {
        this.erro = erro;
    }
}
