/*
 * Immutable identification record with an id derived from a phone number, a name and a token id.
 */
package br.com.altemex.superquina.DTO;

import br.com.altemex.superquina.Util.Util;

public class IdentificacaoDTO
{
    private String id;
    private String nome;
    private String tokenId;

    /**
     * id is Util.toHexString applied to telefone.getBytes(), which uses the platform default
     * charset; a null telefone throws NullPointerException.
     */
    public IdentificacaoDTO(String telefone, String nome, String tokenId)
    {
        this.id = Util.toHexString(telefone.getBytes());
        this.nome = nome;
        this.tokenId = tokenId;
    }

    public String getId()
    {
        return id;
    }

    public String getNome()
    {
        return nome;
    }

    public String getTokenId()
    {
        return tokenId;
    }
}
