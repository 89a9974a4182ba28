/*
 * Mutable transfer record with id, registration id, movement time, app id, value, recipient login
 * and name, and an attached ErroDTO, each read and written through plain getters and setters.
 */
package br.com.altemex.superquina.DTO;

import java.math.BigDecimal;

/**
 * With no constructor declared, the default one leaves the numbers at 0 and valor, the strings and
 * erro at null until their setters are called.
 */
public class TransferenciaDTO
{
    private int id;
    private long idCadastro;
    private long dataMovimentacao;
    private int idApp;
    private BigDecimal valor;
    private String loginDestinatario;
    private String nomeDestinatario;
    private ErroDTO erro;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public long getIdCadastro()
    {
        return idCadastro;
    }

    public void setIdCadastro(long idCadastro)
    {
        this.idCadastro = idCadastro;
    }

    public long getDataMovimentacao()
    {
        return dataMovimentacao;
    }

    public void setDataMovimentacao(long data)
    {
        this.dataMovimentacao = data;
    }

    public int getIdApp()
    {
        return idApp;
    }

    public void setIdApp(int idApp)
    {
        this.idApp = idApp;
    }

    public BigDecimal getValor()
    {
        return valor;
    }

    /**
     * valor is stored as the given BigDecimal with no scale or sign check.
     */
    public void setValor(BigDecimal valor)
    {
        this.valor = valor;
    }

    public String getLoginDestinatario()
    {
        return loginDestinatario;
    }

    public void setLoginDestinatario(String login)
    {
        this.loginDestinatario = login;
    }

    public String getNomeDestinatario()
    {
        return nomeDestinatario;
    }

    public void setNomeDestinatario(String nome)
    {
        this.nomeDestinatario = nome;
    }

    public ErroDTO getErro()
    {
        return erro;
    }

    /**
     * erro stays null on a transfer unless this is called.
     */
    public void setErro(ErroDTO erro)
    {
        this.erro = erro;
    }
}
