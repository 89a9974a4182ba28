/*
 * Serializable sales summary with ids, context, verification code, value, commission, prize,
 * cambista, Ponto, a list of ApostaReceiveDTO bets, transaction control, terminal id and three
 * long timestamps. It has only a no-argument constructor and getters, so a new instance reads 0 or
 * null everywhere.
 */
package br.com.altemex.superquina.DTO;

import br.com.jaltero.contavirtual.Modelo.Ponto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Java serialization of an instance throws NotSerializableException if any non-null field,
 * including cambista, ponto or the apostas list elements, has a type that does not implement
 * Serializable.
 */
public class ResumoVendasDTO implements Serializable
{
    private int id;
    private String contexto;
    private String codigoVerificador;
    private BigDecimal valor;
    private BigDecimal comissao;
    private BigDecimal premio;
    private CambistaDTO cambista;
    private Ponto ponto;
    private List<ApostaReceiveDTO> apostas;
    private String controleTransacao;
    private int idTerminal;
    private long dia;
    private long datahora;
    private long datahoraPagamento;

    public ResumoVendasDTO() { }

    public int getId() { return id; }
    public String getContexto() { return contexto; }
    public BigDecimal getValor() { return valor; }
    public BigDecimal getComissao() { return comissao; }
    public List<ApostaReceiveDTO> getApostas() { return apostas; }
    public CambistaDTO getCambista() { return cambista; }
    public Ponto getPonto() { return ponto; }
    public String getControleTransacao() { return controleTransacao; }
    public long getDia() { return dia; }
    public long getDatahoraPagamento() { return datahoraPagamento; }
    public String getCodigoVerificador() { return codigoVerificador; }
    public long getDatahora() { return datahora; }
    public int getIdTerminal() { return idTerminal; }
    public BigDecimal getPremio() { return premio; }
}
