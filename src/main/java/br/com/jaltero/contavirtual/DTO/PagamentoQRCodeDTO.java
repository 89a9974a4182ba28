/*
 * Serializable payment payload for a QR code: it identifies a party by a hex-encoded phone id, a
 * name and a token, and carries an amount and a Firebase Cloud Messaging key. It can be built
 * empty and filled through setters, or built in one step from a raw phone number.
 */
package br.com.jaltero.contavirtual.DTO;

import br.com.jaltero.contavirtual.Util.Util;

import java.io.Serializable;
import java.math.BigDecimal;

public class PagamentoQRCodeDTO implements Serializable {
    private String id;
    private String nome;
    private String tokenId;
    private BigDecimal valor;
    private String chaveFirebaseMessaging;

    public PagamentoQRCodeDTO() {
    }

    public PagamentoQRCodeDTO(String telefone, String nome, BigDecimal valor, String chaveFirebaseMessaging, String tokenId) {
        // Uses the same encoding as IdentificacaoDTO, turning default-charset bytes into hex, so a
        // null telefone throws NullPointerException.
        this.id = Util.toHexString(telefone.getBytes());
        this.nome = nome;
        this.chaveFirebaseMessaging = chaveFirebaseMessaging;
        this.tokenId = tokenId;
        this.valor = valor;
    }

    public String getId() {
        return id;
    }

    /**
     * Stores the value as given, without the hex encoding the constructor applies.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public String getChaveFirebaseMessaging() {
        return chaveFirebaseMessaging;
    }

    public void setChaveFirebaseMessaging(String chaveFirebaseMessaging) {
        this.chaveFirebaseMessaging = chaveFirebaseMessaging;
    }
}
