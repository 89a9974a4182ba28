/*
 * Identity holder whose id is the phone number in hex form rather than the raw number.
 */
package br.com.jaltero.contavirtual.DTO;

import br.com.jaltero.contavirtual.Util.Util;

public class IdentificacaoDTO {
    private String id;
    private String nome;
    private String tokenId;

    public IdentificacaoDTO(String telefone, String nome, String tokenId) {
        // getBytes uses the platform default charset before Util.toHexString runs; a null telefone
        // throws NullPointerException.
        this.id = Util.toHexString(telefone.getBytes());
        this.nome = nome;
        this.tokenId = tokenId;
    }

    public String getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getTokenId() {
        return tokenId;
    }
}
