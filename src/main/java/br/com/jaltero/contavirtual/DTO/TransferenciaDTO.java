/*
 * Mutable record of one transfer: registration id, movement timestamp, app id, amount, recipient
 * login and name, plus an optional ErroDTO. It has only the implicit no-argument constructor, so
 * every field starts at 0 or null and is filled through setters.
 */
package br.com.jaltero.contavirtual.DTO;

import java.math.BigDecimal;

public class TransferenciaDTO {
    private int id;
    private long idCadastro;
    private long dataMovimentacao;
    private int idApp;
    private BigDecimal valor;
    private String loginDestinatario;
    private String nomeDestinatario;

    /**
     * Stays null unless setErro is called; nothing in this class checks it.
     */
    private ErroDTO erro;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdCadastro() {
        return idCadastro;
    }

    public void setIdCadastro(long idCadastro) {
        this.idCadastro = idCadastro;
    }

    public long getDataMovimentacao() {
        return dataMovimentacao;
    }

    /**
     * The parameter is named data but it writes dataMovimentacao, a long number whose unit the
     * class does not fix.
     */
    public void setDataMovimentacao(long data) {
        this.dataMovimentacao = data;
    }

    public int getIdApp() {
        return idApp;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getLoginDestinatario() {
        return loginDestinatario;
    }

    public void setLoginDestinatario(String loginDestinatario) {
        this.loginDestinatario = loginDestinatario;
    }

    public String getNomeDestinatario() {
        return nomeDestinatario;
    }

    public void setNomeDestinatario(String nomeDestinatario) {
        this.nomeDestinatario = nomeDestinatario;
    }

    public ErroDTO getErro() {
        return erro;
    }

    public void setErro(ErroDTO erro) {
        this.erro = erro;
    }
}
