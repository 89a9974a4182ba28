/*
 * Read-only error code and description; with no constructor or setters here, they start at 0 and
 * null.
 */
package br.com.jaltero.contavirtual.DTO;

public class ErroDTO {
    private int codigo;
    private String descricao;

    public int getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
