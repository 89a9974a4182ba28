/*
 * Built up through setters into a request to send the wallet balance to a bank account. It holds
 * the bank, branch, account, account type, CPF and amount, plus the ids of the account, client and
 * app and an identification. erro has no setter and is only read back through getErro.
 */
package br.com.jaltero.contavirtual.Modelo;

import br.com.jaltero.contavirtual.DTO.ErroDTO;

import java.math.BigDecimal;

/**
 * Pedido de resgate do saldo para uma conta bancaria.
 */
public class Deposito {

    private String nome;
    /**
     * Kept as a String, unlike the int id of Banco.
     */
    private String idBanco;
    private String agencia;
    private String conta;
    private String tipoConta;
    private String cpf;
    /**
     * BigDecimal keeps the amount exact to the cent, with no binary floating-point rounding.
     */
    private BigDecimal valor;
    private long idCadastro;
    private int idClienteFlash;
    private int idApp;
    private String identificacao;
    private ErroDTO erro;

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setIdBanco(String idBanco) {
        this.idBanco = idBanco;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public void setConta(String conta) {
        this.conta = conta;
    }

    public void setTipoConta(String tipoConta) {
        this.tipoConta = tipoConta;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setIdCadastro(long idCadastro) {
        this.idCadastro = idCadastro;
    }

    public void setIdClienteFlash(int idClienteFlash) {
        this.idClienteFlash = idClienteFlash;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public void setIdentificacao(String identificacao) {
        this.identificacao = identificacao;
    }

    public ErroDTO getErro() {
        return erro;
    }
}
