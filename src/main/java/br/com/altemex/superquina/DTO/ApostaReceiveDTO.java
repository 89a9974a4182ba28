/*
 * Carries one bet's data, copying value, factor and number list from an Aposta, with read-only
 * getters for those plus id, points and prize.
 */
package br.com.altemex.superquina.DTO;

import br.com.altemex.superquina.Modelo.Aposta;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ApostaReceiveDTO implements Serializable
{
    private int id;
    private int fatorPremio;
    private List<String> numeros;
    private int pontos;
    private BigDecimal valor;
    private BigDecimal premio;


    /**
     * Only valor, fatorPremio and numeros are filled here; id and pontos stay 0 and premio stays
     * null for objects built this way.
     */
    public ApostaReceiveDTO(Aposta aposta)
    {
        this.valor = aposta.getValor();
        this.fatorPremio = aposta.getFator();
        this.numeros = aposta.getNumeros();
    }

    public int getId() { return id; }
    public BigDecimal getValor() { return valor; }
    public int getFatorPremio() { return fatorPremio; }
    public List<String> getNumeros() { return numeros; }
    public BigDecimal getPremio() { return premio; }
    public int getPontos() { return pontos; }
}
