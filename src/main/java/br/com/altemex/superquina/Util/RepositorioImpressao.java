/*
 * Builds the printable text for Super Quina receipts: the sale ticket, the latest draw result, a
 * sales summary for a period and the prize payment receipt. Each public method concatenates lines
 * of 48 columns, mixing the inherited markup tags with text padded by the private helpers linha,
 * centralizar and direita, and returns the string without printing it. Amounts go through
 * Util.decimalFormat and dates through DataUtils, so the column layout depends on the widths of
 * those formats.
 */
package br.com.altemex.superquina.Util;

import android.content.Context;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.DTO.ApostaReceiveDTO;
import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.Modelo.Aposta;
import br.com.altemex.superquina.Modelo.LoginReturn;
import br.com.altemex.superquina.Modelo.ResumoConcurso;
import br.com.altemex.superquina.Modelo.RetornoTicket;
import br.com.altemex.superquina.Modelo.Ticket;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Comprovantes do Super Quina, no mesmo texto de 48 colunas com marcacoes "{h}", "{b}" e "{reset}"
 * dos comprovantes da Conta Virtual.
 */
public class RepositorioImpressao extends br.com.jaltero.contavirtual.Util.RepositorioImpressao {

    /**
     * Both rules are exactly 48 characters plus a newline, the full width every helper pads to.
     */
    private static final String SEPARADOR = "================================================\n";
    private static final String TRACEJADO = "------------------------------------------------\n";

    /**
     * Needs at least one RetornoTicket, since the header date is read from the first one; an empty
     * return list throws before the rest of the receipt is built.
     */
    public static String retornaPrintTicket(EscolherNumerosActivity.UltimoJogoEfetuado ultimoJogo) {
        Ticket ticket = ultimoJogo.getTicket();
        String strRecibo = "";

        strRecibo += "{h}{b}" + centralizar("C O M P R O V A N T E") + "\n{reset}";
        strRecibo += centralizar("S U P E R   Q U I N A") + "\n{reset}";
        strRecibo += SEPARADOR;
        strRecibo += "Ponto: " + ticket.getPonto().getNome() + "\n";
        strRecibo += "Vendedor: " + ticket.getCambista().getNome() + "\n";
        strRecibo += "Data: " + DataUtils.retornaDataHoraBra(ultimoJogo.getRetornoTicket().get(0).getData()) + "\n";
        strRecibo += SEPARADOR;

        // One block per draw: a draw the server refused prints its error in bold as not
        // registered, an accepted one prints ticket id and verification code on one bold line
        // followed by the draw day.
        for (RetornoTicket retorno : ultimoJogo.getRetornoTicket()) {
            String strConcurso = "Concurso: " + DataUtils.retornaDiaSemanaDataHoraBraCompact(retorno.getDia());
            if (retorno.getErro() != null) {
                strRecibo += strConcurso + "\n{b}NAO REGISTRADO: " + retorno.getErro().getDescricao() + "\n{reset}";
            } else {
                strRecibo += "{b}" + linha("Ticket: " + retorno.getId(), "Codigo: " + retorno.getCodigoVerificador()) + "{reset}";
                strRecibo += strConcurso + "\n";
            }
        }
        strRecibo += TRACEJADO;

        int volante = 1;
        for (Aposta aposta : ticket.getApostas()) {
            // Numbers the slips 1, 2, 3 in the order of getApostas; the counter is printed and
            // then incremented.
            strRecibo += "{b}Volante " + volante++ + " - " + aposta.getDezenas() + " dezenas - " + aposta.getFator() + "x\n{reset}";
            strRecibo += Util.getNumerosFormatadosPrint(aposta.getNumeros(), 48);
            // The possible return is value times factor, e.g. a slip worth 2 at factor 5 prints a
            // return of 10.
            strRecibo += linha("Valor R$: " + Util.decimalFormat(aposta.getValor()),
                    "Retorno R$: " + Util.decimalFormat(aposta.getValor().multiply(new BigDecimal(aposta.getFator()))));
        }
        strRecibo += SEPARADOR;

        // Concursos counts the ticket's days and Volantes its slips; the total comes from
        // getTotalApostasComTeimosinhas, not from summing the slip values printed above.
        strRecibo += linha("Concursos: " + ticket.getDias().size(), "Volantes: " + ticket.getApostas().size());
        strRecibo += "{b}" + linha("TOTAL R$:", Util.decimalFormat(ticket.getTotalApostasComTeimosinhas())) + "{reset}";
        strRecibo += linha("Retorno possivel R$:", Util.decimalFormat(ticket.getTotalPossivelRetorno())) + "\n";

        return strRecibo;
    }

    /**
     * The big centred line is the draw's toString; prize, accumulated flag and next estimate are
     * added only when an official result is present, otherwise the receipt ends after the second
     * rule.
     */
    public static String retornaPrintUltimoConcurso(ResumoConcurso resumoConcurso) {
        String strRecibo = "";

        strRecibo += "{h}{b}" + centralizar("RESULTADO DO CONCURSO") + "\n{reset}";
        strRecibo += "{b}" + centralizar("Concurso " + resumoConcurso.getIdReferencia()) + "\n{reset}";
        strRecibo += centralizar(DataUtils.retornaDataExtensoPrint(resumoConcurso.getDataConcurso())) + "\n";
        strRecibo += SEPARADOR;
        strRecibo += "{h}{b}" + centralizar(resumoConcurso.toString()) + "\n{reset}";
        strRecibo += SEPARADOR;

        if (resumoConcurso.getResultadoOficial() != null) {
            strRecibo += linha("Premio pago R$:", Util.decimalFormat(resumoConcurso.getResultadoOficial().getValorPremioPago()));
            strRecibo += linha("Acumulado:", resumoConcurso.getResultadoOficial().isAcumilado() ? "SIM" : "NAO");
            strRecibo += linha("Estimativa proximo concurso R$:",
                    Util.decimalFormat(resumoConcurso.getResultadoOficial().getValorEstimadoProximoConcurso())) + "\n";
        }

        return strRecibo;
    }

    /**
     * The application context must be a ClasseGlobal, whose logged-in user supplies the point and
     * seller names; the printed Data line is the moment of printing, not the period.
     */
    public static String retornaPrintResumoDeVendas(Context context, List<ResumoVendasDTO> resumos, Date dataInicio, Date dataFim) {
        LoginReturn login = ((ClasseGlobal) context.getApplicationContext()).getLogin();
        String strRecibo = "";
        String strPeriodo = DataUtils.retornaDataBra(dataInicio) + " a " + DataUtils.retornaDataBra(dataFim);

        strRecibo += "{h}{b}" + centralizar("RESUMO DE VENDAS") + "\n{reset}";
        strRecibo += "{b}" + centralizar(strPeriodo) + "\n\n{reset}";
        strRecibo += "Ponto: " + login.getPonto().getNome() + "\n";
        strRecibo += "Vendedor: " + login.getNome() + "\n";
        strRecibo += "Data: " + DataUtils.retornaDataHoraBra(new Date()) + "\n";
        strRecibo += SEPARADOR;

        // colunas 8 + 1 + 9 + 1 + 4 + 1 + 11 + 1 + 12 = 48
        strRecibo += "Ticket   Concurso  Vol.    Valor R$    Premio R$\n";
        // Each row pads its fields to these widths: id right-aligned in 8, the compact day from
        // DataUtils for the 9-column field, slip count in 4, value in 11 and prize in 12, joined
        // by single spaces.
        strRecibo += "-------- --------- ---- ----------- ------------\n";
        BigDecimal totalVendas = BigDecimal.ZERO;
        BigDecimal totalPremios = BigDecimal.ZERO;
        for (ResumoVendasDTO resumo : resumos) {
            strRecibo += direita(String.valueOf(resumo.getId()), 8) + " "
                    + DataUtils.retornaDiaSemanaDataBraCompact(resumo.getDia()) + " "
                    + direita(String.valueOf(resumo.getApostas().size()), 4) + " "
                    + direita(Util.decimalFormat(resumo.getValor()), 11) + " "
                    + direita(Util.decimalFormat(resumo.getPremio()), 12) + "\n";
            // Sums start at zero, so an empty list prints no rows, Tickets: 0 and zero totals.
            totalVendas = totalVendas.add(resumo.getValor());
            totalPremios = totalPremios.add(resumo.getPremio());
        }
        strRecibo += SEPARADOR;

        strRecibo += linha("Tickets:", String.valueOf(resumos.size()));
        strRecibo += "{b}" + linha("Total vendido R$:", Util.decimalFormat(totalVendas)) + "{reset}";
        strRecibo += linha("Total de premios R$:", Util.decimalFormat(totalPremios)) + "\n";

        return strRecibo;
    }

    /**
     * login gives the point and the paying user; resumo gives the sale, the payment time and each
     * slip's hits, prize factor and prize.
     */
    public static String imprimirReciboTicketPremiado(Context context, ResumoVendasDTO resumo, LoginReturn login) {
        String strRecibo = "";

        strRecibo += "{h}{b}" + centralizar("PAGAMENTO DE PREMIO") + "\n{reset}";
        strRecibo += centralizar("S U P E R   Q U I N A") + "\n{reset}";
        strRecibo += SEPARADOR;
        strRecibo += "Ponto: " + login.getPonto().getNome() + "\n";
        strRecibo += "Pago por: " + login.getNome() + "\n";
        strRecibo += "Data do pagamento: " + DataUtils.retornaDataHoraBra(resumo.getDatahoraPagamento()) + "\n";
        strRecibo += SEPARADOR;

        strRecibo += "{b}" + linha("Ticket: " + resumo.getId(), "Codigo: " + resumo.getCodigoVerificador()) + "{reset}";
        strRecibo += "Concurso: " + DataUtils.retornaDiaSemanaDataHoraBraCompact(resumo.getDia()) + "\n";
        strRecibo += "Venda: " + DataUtils.retornaDataHoraBra(resumo.getDatahora()) + "\n";
        strRecibo += TRACEJADO;

        int volante = 1;
        for (ApostaReceiveDTO aposta : resumo.getApostas()) {
            strRecibo += "{b}Volante " + volante++ + " - " + aposta.getPontos() + " acertos - " + aposta.getFatorPremio() + "x\n{reset}";
            strRecibo += Util.getNumerosFormatadosPrint(aposta.getNumeros(), 48);
            strRecibo += linha("Valor R$: " + Util.decimalFormat(aposta.getValor()),
                    "Premio R$: " + Util.decimalFormat(aposta.getPremio()));
        }
        strRecibo += SEPARADOR;

        strRecibo += linha("Valor do ticket R$:", Util.decimalFormat(resumo.getValor()));
        // The paid prize line is tall and bold, and a blank line follows it as on the other
        // receipts.
        strRecibo += "{h}{b}" + linha("PREMIO PAGO R$:", Util.decimalFormat(resumo.getPremio())) + "{reset}\n";

        return strRecibo;
    }

    /**
     * Texto da esquerda e da direita numa linha de 48 colunas.
     */
    private static String linha(String esquerda, String direita) {
        // Pads with spaces so the right text ends at column 48; e.g. 14 characters on the left and
        // 17 on the right get 48 - 31 = 17 spaces. Texts that together exceed 48 are not shortened
        // here.
        return esquerda + Util.replicarString(48 - (esquerda.length() + direita.length()), " ") + direita + "\n";
    }

    private static String centralizar(String texto) {
        // Pads only on the left, rounding down: a 21-character title gets (48 - 21) / 2 = 13
        // spaces, and nothing is added on the right.
        return Util.replicarString((48 - texto.length()) / 2, " ") + texto;
    }

    private static String direita(String texto, int colunas) {
        // Right-aligns within colunas, e.g. id 123 in 8 columns becomes five spaces then 123; a
        // longer text is not cut.
        return Util.replicarString(colunas - texto.length(), " ") + texto;
    }
}
