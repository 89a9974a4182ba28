/*
 * Carries a wallet account as a Serializable object. The constructor fills only name, nickname,
 * login and password. id, balance and erro have no setters, so the constructor leaves them at 0
 * and null and they come from a parsed reply.
 */
package br.com.jaltero.contavirtual.DTO;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Conta da carteira: enviada em cadastro/salvar e devolvida (com id e saldo) por cadastro/buscar.
 */
public class CadastroPayWalletDTO implements Serializable {

    private long id;
    private String nome;
    private String apelido;
    private String login;
    private String senha;
    private BigDecimal saldo;
    private ErroDTO erro;

    public CadastroPayWalletDTO(String nome, String apelido, String login, String senha) {
        this.nome = nome;
        this.apelido = apelido;
        this.login = login;
        this.senha = senha;
    }

    /**
     * 0 on an object made by the constructor; a real id exists only on an object built from a
     * reply.
     */
    public long getId() {
        return id;
    }

    public String getNome() {
        return nome;
    }

    public String getLogin() {
        return login;
    }

    public String getSenha() {
        return senha;
    }

    public BigDecimal getSaldo() {
        return saldo;
    }

    public ErroDTO getErro() {
        return erro;
    }
}
