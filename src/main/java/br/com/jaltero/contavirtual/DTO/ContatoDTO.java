/*
 * Carries one contact entry: a registration id and the recipient's login and name, plus an id, a
 * registration timestamp and an optional ErroDTO that callers set separately through setters.
 */
package br.com.jaltero.contavirtual.DTO;

public class ContatoDTO {
    private int id;
    private long idCadastro;
    private String loginDestinatario;
    private String nomeDestinatario;

    /**
     * Held as a plain long number rather than a Date, and the class does not say what unit it
     * uses.
     */
    private long dataCadastro;

    private ErroDTO erro;

    /**
     * Sets only idCadastro, loginDestinatario and nomeDestinatario; id and dataCadastro start at 0
     * and erro starts at null until their setters run.
     */
    public ContatoDTO(long idCadastro, String loginDestinatario, String nomeDestinatario) {
        this.idCadastro = idCadastro;
        this.loginDestinatario = loginDestinatario;
        this.nomeDestinatario = nomeDestinatario;
    }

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

    public long getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(long dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public ErroDTO getErro() {
        return erro;
    }

    public void setErro(ErroDTO erro) {
        this.erro = erro;
    }
}
