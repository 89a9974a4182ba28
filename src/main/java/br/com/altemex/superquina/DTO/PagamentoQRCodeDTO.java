/*
 * Serializable payment record with an id derived from a phone number, a name, a token id, a
 * messaging key and a value; it can be built empty and filled through setters, or filled in one
 * constructor call.
 */
package br.com.altemex.superquina.DTO;

import br.com.altemex.superquina.Util.Util;

import java.io.Serializable;
import java.math.BigDecimal;

public class PagamentoQRCodeDTO implements Serializable
{
    private String id;
    private String nome;
    private String tokenId;
    private String chaveFirebaseMessaging;
    private BigDecimal valor;


    public PagamentoQRCodeDTO() { }

    /**
     * Parameter order is telefone, nome, valor, key, tokenId; id becomes Util.toHexString of
     * telefone.getBytes() in the platform default charset, and a null telefone throws
     * NullPointerException.
     */
    public PagamentoQRCodeDTO(String telefone, String nome, BigDecimal valor, String chaveFirebaseMessaging, String tokenId)
    {
        this.id = Util.toHexString(telefone.getBytes());
        this.nome = nome;
        this.chaveFirebaseMessaging = chaveFirebaseMessaging;
        this.tokenId = tokenId;
        this.valor = valor;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Stores the string as given, without the hex conversion the full constructor applies.
     */
    public void setId(String id)
    {
        this.id = id;
    }

    public String getNome()
    {
        return nome;
    }

    public void setNome(String nome)
    {
        this.nome = nome;
    }

    public String getTokenId()
    {
        return tokenId;
    }

    public void setTokenId(String tokenId)
    {
        this.tokenId = tokenId;
    }

    public BigDecimal getValor()
    {
        return valor;
    }

    public void setValor(BigDecimal valor)
    {
        this.valor = valor;
    }

    public String getChaveFirebaseMessaging()
    {
        return chaveFirebaseMessaging;
    }

    public void setChaveFirebaseMessaging(String chaveFirebaseMessaging)
    {
        this.chaveFirebaseMessaging = chaveFirebaseMessaging;
    }
}
