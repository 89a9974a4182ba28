/*
 * Copies the payment fields of a CartaoCredito into a request body. status and descricao are never
 * set by the constructor and have no setters, so they stay 0 and null except on an object built
 * from the reply.
 */
package br.com.jaltero.contavirtual.DTO;

import br.com.jaltero.contavirtual.Modelo.CartaoCredito;

import java.math.BigDecimal;

/**
 * Pagamento com cartao enviado a pagamento/pagar; a resposta traz status (1 = aprovado) e a
 * descricao do resultado.
 */
public class CartaoCreditoDTO {

    private String nome;
    private String numero;
    private String validade;
    private String cvv;
    private BigDecimal valor;
    private String ambiente;
    private int idTipoTransacao;
    private long idCadastro;
    private int idClienteFlash;
    private int idApp;
    private String identificacao;
    private int status;
    private String descricao;

    /**
     * A field-for-field copy: the source object is not kept, so changes made to it afterwards are
     * not seen here.
     */
    public CartaoCreditoDTO(CartaoCredito cartaoCredito) {
        this.nome = cartaoCredito.getNome();
        this.numero = cartaoCredito.getNumero();
        this.validade = cartaoCredito.getValidade();
        this.cvv = cartaoCredito.getCvv();
        this.valor = cartaoCredito.getValor();
        this.ambiente = cartaoCredito.getAmbiente();
        this.idTipoTransacao = cartaoCredito.getIdTipoTransacao();
        this.idCadastro = cartaoCredito.getIdCadastro();
        this.idClienteFlash = cartaoCredito.getIdClienteFlash();
        this.idApp = cartaoCredito.getIdApp();
        this.identificacao = cartaoCredito.getIdentificacao();
    }

    public int getStatus() {
        return status;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNumero() {
        return numero;
    }
}
