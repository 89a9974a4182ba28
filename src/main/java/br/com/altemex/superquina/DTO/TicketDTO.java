/*
 * Serializable outgoing ticket built from a Ticket: the constructor copies context, terminal,
 * Ponto, app version, transaction control and days, wraps the cambista in a new CambistaDTO and
 * converts each Aposta to an ApostaSendDTO. It has no getters or setters.
 */
package br.com.altemex.superquina.DTO;

import br.com.altemex.superquina.Modelo.Aposta;
import br.com.jaltero.contavirtual.Modelo.Ponto;
import br.com.altemex.superquina.Modelo.Ticket;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketDTO implements Serializable
{
    private String contexto;
    private String versaoApp;
    private int idTerminal;
    private Ponto ponto;
    private CambistaDTO cambista;
    private String controleDeTransacao;
    private List<ApostaSendDTO> apostas;
    private List<Long> dias;

    public TicketDTO(Ticket ticket)
    {
        this.contexto = ticket.getContexto();
        this.cambista = new CambistaDTO(ticket.getCambista());
        this.idTerminal = ticket.getIdTerminal();
        this.ponto = ticket.getPonto();
        this.versaoApp = ticket.getVersaoApp();
        this.controleDeTransacao = ticket.getControleDeTransacao();
        this.apostas = getApostas(ticket.getApostas());
        this.dias = ticket.getDias();
    }

    /**
     * Builds a new list in the source list's order, one ApostaSendDTO per Aposta; an empty list
     * gives an empty list and a null list throws NullPointerException.
     */
    private List<ApostaSendDTO> getApostas(List<Aposta> _apostas)
    {
        List<ApostaSendDTO> newApostas = new ArrayList<ApostaSendDTO>();
        for(Aposta aposta: _apostas)
            newApostas.add(new ApostaSendDTO(aposta));
        return newApostas;
    }
}
