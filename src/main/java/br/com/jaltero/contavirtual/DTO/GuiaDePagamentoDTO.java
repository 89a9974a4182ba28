/*
 * Read-only structure for payment guides: a list of Guia entries, each with a date, a ticket
 * count, several BigDecimal amounts, a commission and a list of Premio entries. No member here
 * assigns any field, so every value keeps its default of null or 0 unless something outside these
 * classes writes it.
 */
package br.com.jaltero.contavirtual.DTO;

import java.math.BigDecimal;
import java.util.List;

public class GuiaDePagamentoDTO {
    private List<Guia> guias;

    public GuiaDePagamentoDTO() {
    }

    public List<Guia> getGuias() {
        return guias;
    }

    /**
     * Non-static inner class, so creating a Guia needs an enclosing GuiaDePagamentoDTO instance.
     */
    public class Guia {
        private long data;
        private int qtdTickets;
        private BigDecimal deu;
        private BigDecimal foi;
        private BigDecimal deve;
        private BigDecimal feria;
        private BigDecimal devia;
        private BigDecimal comissao;
        private List<Premio> premios;

        public Guia() {
        }

        public BigDecimal getDevia() {
            return devia;
        }

        public long getData() {
            return data;
        }

        public int getQtdTickets() {
            return qtdTickets;
        }

        public BigDecimal getDeu() {
            return deu;
        }

        public BigDecimal getFoi() {
            return foi;
        }

        public BigDecimal getDeve() {
            return deve;
        }

        public BigDecimal getFeria() {
            return feria;
        }

        public BigDecimal getComissao() {
            return comissao;
        }

        public List<Premio> getPremios() {
            return premios;
        }
    }

    /**
     * Also a non-static inner class; each Premio ties a valor to an idConcurso and an idTicket.
     */
    public class Premio {
        private int idConcurso;
        private int idTicket;
        private BigDecimal valor;

        public Premio() {
        }

        public int getIdConcurso() {
            return idConcurso;
        }

        public int getIdTicket() {
            return idTicket;
        }

        public BigDecimal getValor() {
            return valor;
        }
    }

}
