/*
 * Read-only container of payment guides: a list of Guia entries, each holding a date, a ticket
 * count, several BigDecimal totals, a comissao and a list of Premio entries with contest id,
 * ticket id and value. None of the three classes has setters or constructors with arguments, so
 * their fields are only read through getters.
 */
package br.com.altemex.superquina.DTO;

import java.math.BigDecimal;
import java.util.List;

public class GuiaDePagamentoDTO
{
    private List<Guia> guias;

    public List<Guia> getGuias()
    {
        return guias;
    }

    /**
     * Guia is an inner, non-static class, so code that creates one directly needs an enclosing
     * GuiaDePagamentoDTO instance.
     */
    public class Guia
    {
        private long data;
        private int qtdTickets;
        private BigDecimal foi;
        private BigDecimal feria;
        private BigDecimal devia;
        private BigDecimal deu;
        private BigDecimal deve;
        private BigDecimal comissao;
        private List<Premio> premios;


        public BigDecimal getDevia()
        {
            return devia;
        }

        public long getData()
        {
            return data;
        }

        public int getQtdTickets()
        {
            return qtdTickets;
        }

        public BigDecimal getDeu()
        {
            return deu;
        }

        public BigDecimal getFoi()
        {
            return foi;
        }

        public BigDecimal getDeve()
        {
            return deve;
        }

        public BigDecimal getFeria()
        {
            return feria;
        }

        public BigDecimal getComissao()
        {
            return comissao;
        }

        public List<Premio> getPremios()
        {
            return premios;
        }
    }

    /**
     * Premio is also non-static and tied to an outer GuiaDePagamentoDTO, even though Guia's
     * premios list is what refers to it.
     */
    public class Premio
    {
        private int idConcurso;
        private int idTicket;
        private BigDecimal valor;

        public int getIdConcurso()
        {
            return idConcurso;
        }

        public int getIdTicket()
        {
            return idTicket;
        }

        public BigDecimal getValor()
        {
            return valor;
        }
    }
}
