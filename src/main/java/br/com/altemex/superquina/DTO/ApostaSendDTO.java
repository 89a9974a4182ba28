package br.com.altemex.superquina.DTO;

import br.com.altemex.superquina.Modelo.Aposta;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Aposta enviada no TicketDTO, com os mesmos nomes de campo de ApostaReceiveDTO.
 */
public class ApostaSendDTO implements Serializable
{
    private int fatorPremio;
    private List<String> numeros;
    private BigDecimal valor;

    public ApostaSendDTO(Aposta aposta)
    {
        // Aposta.fator goes out as fatorPremio. Aposta's id and dezenas are not sent.
        this.fatorPremio = aposta.getFator();
        this.numeros = aposta.getNumeros();
        this.valor = aposta.getValor();
    }
}
