package br.com.jaltero.contavirtual.DTO;

/**
 * Login e senha enviados a cadastro/buscar.
 */
public class LoginPayWalletDTO {

    /**
     * There are no getters: these fields exist only to be serialised into the request.
     */
    private String login;
    private String senha;

    public LoginPayWalletDTO(String login, String senha) {
        this.login = login;
        this.senha = senha;
    }
}
