/*
 * Holds one bet slip. It is either built empty and filled through setters, or copied from an
 * ApostaReceiveDTO, where the dezenas count comes from the size of the numbers list.
 */
package br.com.altemex.superquina.Modelo;

import br.com.altemex.superquina.DTO.ApostaReceiveDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Um volante: dezenas da modalidade, fator de premio, numeros escolhidos e valor apostado.
 */
public class Aposta implements Serializable {

    /**
     * Set only from the DTO; there is no setter, so slips built empty keep 0.
     */
    private int id;
    private int dezenas;
    private int fator;
    private List<String> numeros;
    private BigDecimal valor;

    public Aposta() {
    }

    /**
     * The DTO's numbers list must not be null, because its size sets dezenas; six numbers give
     * dezenas 6.
     */
    public Aposta(ApostaReceiveDTO apostaReceiveDTO) {
        this.id = apostaReceiveDTO.getId();
        this.fator = apostaReceiveDTO.getFatorPremio();
        this.numeros = apostaReceiveDTO.getNumeros();
        this.valor = apostaReceiveDTO.getValor();
        this.dezenas = apostaReceiveDTO.getNumeros().size();
    }

    public int getId() {
        return id;
    }

    public int getDezenas() {
        return dezenas;
    }

    public void setDezenas(int dezenas) {
        this.dezenas = dezenas;
    }

    public int getFator() {
        return fator;
    }

    public void setFator(int fator) {
        this.fator = fator;
    }

    public List<String> getNumeros() {
        return numeros;
    }

    public void setNumeros(List<String> numeros) {
        this.numeros = numeros;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
