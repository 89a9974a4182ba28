/*
 * Mutable holder for a contact entry: a registration id, a recipient login and name, a
 * registration time and an attached ErroDTO, each with a getter and setter.
 */
package br.com.altemex.superquina.DTO;

public class ContatoDTO
{
    private int id;
    private long idCadastro;
    private String loginDestinatario;
    private String nomeDestinatario;
    private long dataCadastro;
    private ErroDTO erro;

    /**
     * The id argument goes into idCadastro, not into the id field; id and dataCadastro stay 0 and
     * erro stays null until their setters are called.
     */
    public ContatoDTO(long id, String login, String nome)
    {
        this.idCadastro = id;
        this.loginDestinatario = login;
        this.nomeDestinatario = nome;
    }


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

    public String getLoginDestinatario()
    {
        return loginDestinatario;
    }

    public void setLoginDestinatario(String loginDestinatario)
    {
        this.loginDestinatario = loginDestinatario;
    }

    public String getNomeDestinatario()
    {
        return nomeDestinatario;
    }

    public void setNomeDestinatario(String nomeDestinatario)
    {
        this.nomeDestinatario = nomeDestinatario;
    }

    public long getDataCadastro()
    {
        return dataCadastro;
    }

    public void setDataCadastro(long dataCadastro)
    {
        this.dataCadastro = dataCadastro;
    }

    public ErroDTO getErro()
    {
        return erro;
    }

    /**
     * erro is null on a new object, so getErro returns null until this is called.
     */
    public void setErro(ErroDTO erro)
    {
        this.erro = erro;
    }
}
