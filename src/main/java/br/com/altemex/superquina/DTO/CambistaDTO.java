/*
 * Copies the id, name and credit-sale flag of a Cambista into a serializable object at
 * construction; nothing changes them afterwards.
 */
package br.com.altemex.superquina.DTO;

import br.com.jaltero.contavirtual.Modelo.Cambista;

import java.io.Serializable;

/**
 * Cambista enviado no TicketDTO e recebido no ResumoVendasDTO.
 */
public class CambistaDTO implements Serializable
{
    private int id;
    private String nome;
    private Boolean vendaCredito;

    public CambistaDTO(Cambista cambista)
    {
        this.id = cambista.getId();
        this.nome = cambista.getNome();
        this.vendaCredito = cambista.isVendaCredito();
    }
}
