/*
 * Serializable login data holding a nickname, phone, password and commission, all set by the
 * constructor and read by getters.
 */
package br.com.altemex.superquina.DTO;

import java.io.Serializable;
import java.math.BigDecimal;

public class LoginDTO implements Serializable
{
    private String apelido;
    private String telefone;
    private String senha;
    private BigDecimal comissao;


    public LoginDTO(String apelido, String telefone, String senha, BigDecimal comissao)
    {
        this.apelido = apelido;
        this.telefone = telefone;
        this.senha = senha;
        this.comissao = comissao;
    }

    public String getApelido()
    {
        return apelido;
    }

    public String getTelefone()
    {
        return telefone;
    }

    public String getSenha()
    {
        return senha;
    }

    public BigDecimal getComissao()
    {
        return comissao;
    }

    /**
     * senha is the only field with a setter, so it alone can be replaced after construction; the
     * others keep their constructor values.
     */
    public void setSenha(String senha)
    {
        this.senha = senha;
    }
}
