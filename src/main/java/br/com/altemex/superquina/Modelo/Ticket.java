/*
 * Serializable ticket that groups a list of Aposta with the Contato, Cambista, Ponto, terminal id,
 * FormaDePagamento and the list of days it is played on. The totals walk apostas and scale by the
 * number of entries in dias, so the total with teimosinhas of one bet over three days is three
 * times that bet's value. getDiasFormatados turns the same days into one comma-separated text
 * through DataUtils.
 */
package br.com.altemex.superquina.Modelo;

import br.com.altemex.superquina.Util.DataUtils;
import br.com.jaltero.contavirtual.Modelo.Cambista;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.jaltero.contavirtual.Modelo.Ponto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Ticket implements Serializable {
    private Contato contato;
    /**
     * Starts empty rather than null, so the totals return zero on a fresh ticket; passing null to
     * setApostas makes them throw NullPointerException.
     */
    private List<Aposta> apostas = new ArrayList<>();
    private String contexto;
    private Cambista cambista;
    private int idTerminal;
    private Ponto ponto;
    private String versaoApp;
    private String controleDeTransacao;
    private FormaDePagamento formaDePagamento;
    /**
     * Each entry counts once in the totals' multiplier and duplicates are not removed, so the same
     * day added twice doubles those totals; an empty list makes getTotalApostasComTeimosinhas and
     * getTotalPossivelRetorno zero.
     */
    private List<Long> dias = new ArrayList<>();

    public FormaDePagamento getFormaDePagamento() {
        return formaDePagamento;
    }

    public void setFormaDePagamento(FormaDePagamento formaDePagamento) {
        this.formaDePagamento = formaDePagamento;
    }

    public Contato getContato() {
        return contato;
    }

    public void setContato(Contato contato) {
        this.contato = contato;
    }

    public String getContexto() {
        return contexto;
    }

    public void setContexto(String contexto) {
        this.contexto = contexto;
    }

    public Cambista getCambista() {
        return cambista;
    }

    public void setCambista(Cambista cambista) {
        this.cambista = cambista;
    }

    public int getIdTerminal() {
        return idTerminal;
    }

    public void setIdTerminal(int idTerminal) {
        this.idTerminal = idTerminal;
    }

    public Ponto getPonto() {
        return ponto;
    }

    public void setPonto(Ponto ponto) {
        this.ponto = ponto;
    }

    public String getVersaoApp() {
        return versaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.versaoApp = versaoApp;
    }

    public String getControleDeTransacao() {
        return controleDeTransacao;
    }

    public void setControleDeTransacao(String controleDeTransacao) {
        this.controleDeTransacao = controleDeTransacao;
    }

    public List<Aposta> getApostas() {
        return apostas;
    }

    public void setApostas(List<Aposta> apostas) {
        this.apostas = apostas;
    }

    public List<Long> getDias() {
        return dias;
    }

    public void setDias(List<Long> dias) {
        this.dias = dias;
    }

    /**
     * Sums getValor of each bet once, ignoring dias; the result takes the largest scale among the
     * values, e.g. 2.00 and 3.5 give 5.50.
     */
    public BigDecimal getTotalApostasSemTeimosinhas() {
        BigDecimal total = new BigDecimal(0);
        for (Aposta aposta :
                this.apostas) {
            total = total.add(aposta.getValor());
        }
        return total;
    }

    /**
     * Same sum as above times the number of days, e.g. bets of 2.00 and 3.00 over 3 days give 5.00
     * x 3 = 15.00, and no days give 0.00.
     */
    public BigDecimal getTotalApostasComTeimosinhas() {
        BigDecimal total = new BigDecimal(0);
        for (Aposta aposta :
                this.apostas) {
            total = total.add(aposta.getValor());
        }
        return total.multiply(new BigDecimal(getDias().size()));
    }

    /**
     * Adds each bet's value times its fator, then multiplies by the number of days, e.g. one 2.00
     * bet with fator 10 over 2 days gives 2.00 x 10 x 2 = 40.00; a bet with a null value makes the
     * loop throw.
     */
    public BigDecimal getTotalPossivelRetorno() {
        BigDecimal decimalRetorno = new BigDecimal(0);
        for (Aposta aposta :
                this.apostas) {
            decimalRetorno = decimalRetorno.add(aposta.getValor().multiply(new BigDecimal(aposta.getFator())));
        }
        decimalRetorno = decimalRetorno.multiply(new BigDecimal(getDias().size()));
        return decimalRetorno;
    }

    /**
     * Appends each day as rendered by DataUtils.retornaDiaSemanaDataBraCompact plus ", ", so two
     * days give "A, B" once the last separator is cut; an empty list returns the empty string, so
     * substring never runs on a string shorter than two characters.
     */
    public String getDiasFormatados(){
        String texto="";
        if(dias.size()>0) {
            for (Long dia :
                    dias) {
                texto += DataUtils.retornaDiaSemanaDataBraCompact(dia) + ", ";
            }
        }
        // drop the trailing ", " separator
        return dias.size()>0?texto.substring(0, texto.length() - 2):texto;
    }
}
