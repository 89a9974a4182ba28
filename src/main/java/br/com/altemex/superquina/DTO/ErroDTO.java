/*
 * Holds an error code and description, with getters and no setters.
 */
package br.com.altemex.superquina.DTO;

public class ErroDTO
{
    private int codigo;
    private String descricao;

    public int getCodigo()
    {
        return codigo;
    }

    public String getDescricao()
    {
        return descricao;
    }
}
