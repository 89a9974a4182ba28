/*
 * Builds the text of printed receipts for a 48-column printer, returning each document as one
 * string with inline tags such as {h}, {b} and {reset} that some other part of the app turns into
 * print styles. Every line is built by concatenating text with runs of spaces from
 * Util.replicarString so that items are centered, left-aligned or right-aligned within the width.
 * The public static methods each build one whole document: an e-ticket voucher, an account
 * statement for a date range, and the game rules. The two private helpers build single fixed-width
 * table rows.
 */
package br.com.jaltero.contavirtual.Util;

import android.content.Context;

import br.com.jaltero.contavirtual.DTO.ExtratoDTO;
import br.com.jaltero.contavirtual.Modelo.ETicket;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class RepositorioImpressao {

    /**
     * Static width shared by all callers; only retornaPrintETicket assigns it, while the other
     * builders use the literal 48.
     */
    static int maxColunas;

    /**
     * Centers the two title lines by padding with half the free width, e.g. "C O M P R O V A N T
     * E" is 21 characters, giving (48 - 21) / 2 = 13 spaces, and "E - T I C K E T" is 15, giving
     * 16.
     */
    public static String retornaPrintETicket(ETicket eTicket){
        maxColunas = 48;
        String strRecibo = "";

        String strHead = "C O M P R O V A N T E";
        String str2Head = "E - T I C K E T";
        strRecibo += "{h}{b}" + Util.replicarString((maxColunas - strHead.length()) / 2, " ") + strHead + "\n{reset}";
        strRecibo += Util.replicarString((maxColunas - str2Head.length()) / 2, " ") + str2Head + "\n{reset}";
        strRecibo += "================================================\n";
        String strData = "Data: " + DataUtils.retornaDataHoraBra(eTicket.getDataCriacao());
        String strValor = "Valor R$: " + Util.decimalFormat(eTicket.getValor());
        // Puts the date on the left and the value on the right by filling the gap with 48 minus
        // both lengths, so the value ends exactly at column 48; this assumes the two texts
        // together fit in 48 columns.
        strRecibo += strData + Util.replicarString(maxColunas - (strData.length() + strValor.length()), " ") + strValor + "\n";
        String strTicket = "Ticket: " + eTicket.getId();
        String strCodigo = "Codigo: " + eTicket.getIdEticket();
        strRecibo += strTicket + Util.replicarString(maxColunas - (strTicket.length() + strCodigo.length()), " ") + strCodigo + "\n\n";

        // Each text line is padded with trailing spaces to the full 48 columns before its newline,
        // so the block prints as even rows.
        String strTexto1 = "Voce esta recebendo um e-Ticket com credito para\n";
        String strTexto2 = "ser utilizado em nossos nossos aplicativos.     \n\n";
        String strTexto3 = "Acesse a sua Conta Virtual e carregue o e-Ticket\n";
        String strTexto4 = "apontando sua camera para o QRCode abaixo:      \n\n";

        // The string ends with the prompt to scan the QR code; the code itself is not part of this
        // text.
        return strRecibo + strTexto1 + strTexto2 + strTexto3 + strTexto4;
    }



    /**
     * The list must hold at least one entry, because the opening balance and the choice to print
     * the table both read the first entry; an empty list makes get(0) throw.
     */
    public static String retornaPrintExtrato(Context context, List<ExtratoDTO> listaExtratoDTO,
                                             Date dataInicio, Date dataFim){
        String strRecibo = "";
        String strPeriodo = DataUtils.retornaDataBra(dataInicio) + " a " + DataUtils.retornaDataBra(dataFim);
        String strHead = "EXTRATO DE MOVIMENTACAO DE CONTA";
        String strBold = "";

        // The title is 32 characters, so 8 spaces, which is (48 - 32) / 2, center it.
        strHead = Util.replicarString(8, " ") + strHead;
        strRecibo += "{h}{b}" + strHead + "\n{reset}";
        // The period is centered by half of the width it leaves free, the same rule as the
        // e-ticket titles.
        strBold = Util.replicarString((48 - strPeriodo.length()) / 2, " ") + strPeriodo + "\n\n{reset}";
        strRecibo += "{b}" + strBold;
        strRecibo += "Data: " + DataUtils.retornaDataHoraBra(new Date()) + "\n";
        strRecibo += "================================================\n";

        strBold = "Saldo em " + DataUtils.retornaDataBra(dataInicio);
        String strValor = "R$ " + Util.decimalFormat(listaExtratoDTO.get(0).getSaldoInicial());
        strRecibo += strBold + Util.replicarString(48 - (strBold.length() + strValor.length()), " ") + strValor + "\n\n";

        // The table and the totals are printed only when the first entry's value is above zero;
        // otherwise the statement ends after the opening balance.
        if (listaExtratoDTO.get(0).getValor().compareTo(BigDecimal.ZERO) > 0) {
            strBold = "Data / Historico             Valor R$   Saldo R$\n";
            strRecibo += strBold;
            // No newline here, because the loop's first pass adds one: data starts empty, so that
            // pass writes "\n" instead of a separator.
            strRecibo += "--------------------------  ---------  ---------";
            BigDecimal deb = BigDecimal.ZERO;
            BigDecimal cred = BigDecimal.ZERO;
            String data = "";
            // Each entry prints two lines: the weekday, date and time padded to 48 columns, then
            // the description (26 columns), two spaces, the value (9), two spaces and the balance
            // (9), which is also 48.
            for (ExtratoDTO extrato : listaExtratoDTO) {
                // a separator line is printed whenever the date changes
                strRecibo += (data.equals(DataUtils.retornaDataBra(new Date(extrato.getDataHora()))) ||
                        "".equals(data) ? "\n" : "------------------------------------------------\n");
                // The date is stored only after the comparison above, so the next entry is
                // compared with this one's date.
                data = DataUtils.retornaDataBra(new Date(extrato.getDataHora()));
                // Only the type "C" counts as a credit; any other type, null included, is added to
                // the debits.
                if ("C".equals(extrato.getTipoMovimentacao())) {
                    cred = cred.add(extrato.getValor());
                } else {
                    deb = deb.add(extrato.getValor());
                }

                String strDiaHora = DataUtils.retornaDiaSemanaDataHoraBraCompact(extrato.getDataHora());
                strRecibo += strDiaHora + Util.replicarString(26 - strDiaHora.length(), " ");
                strRecibo += "                      \n";

                String strHistorico = extrato.getTipoMovimentacao().equals("C") ? "Compra de Credito" : "Debito no uso do app";
                strRecibo += strHistorico + Util.replicarString(26 - strHistorico.length(), " ");

                String strValorMovimento = Util.decimalFormat(extrato.getValor());
                String strSaldo = Util.decimalFormat(extrato.getSaldo());
                // Value and balance are right-aligned in 9-column fields, e.g. a 6-character
                // amount gets 3 leading spaces.
                strRecibo += "  " + Util.replicarString(9 - strValorMovimento.length(), " ") + strValorMovimento +
                        "  " + Util.replicarString(9 - strSaldo.length(), " ") + strSaldo +
                        "\n";
            }

            strBold = "Creditos: R$ " + Util.decimalFormat(cred);
            String strBold2 = "Debitos: R$ " + Util.decimalFormat(deb);
            strRecibo += "------------------------------------------------\n";
            // The credit total is printed on the left and the debit total is pushed to the right
            // edge, using the same gap rule as the other two-item lines.
            strRecibo += strBold + Util.replicarString(48 - (strBold.length() + strBold2.length()), " ") + strBold2 + "\n\n";
        }

        return strRecibo;
    }

    /**
     * Takes no input and returns fixed text; the title "REGRAS DA SUPER QUINA" is 21 characters,
     * so 13 spaces, the floor of 27 / 2, center it, and the 34-character slogan gets 7.
     */
    public static String imprimirRegraDoJogo() {
        String regras = "";

        regras += "{h}{b}" + Util.replicarString(13, " ") + "REGRAS DA SUPER QUINA{reset}\n";
        regras += Util.replicarString(7, " ") + "A SORTE E SUA, A GARANTIA E NOSSA!{reset}\n";
        regras += "================================================\n";

        regras += "{h}{b}COMO JOGAR{reset}\n\n";
        regras += "Voce deve preencher os volantes de acordo com as\n";
        regras += "modalidades disponiveis. Definindo a modalidade,\n";
        regras += "escolha o numero de dezenas correspondentes.    \n";
        regras += "Em seguida, informe o valor da aposta e envie os\n";
        regras += "volantes preenchidos.                           \n";
        regras += "Serao disponibilizados 80 dezenas para que voce \n";
        regras += "possa escolher livremente ou contar com o recur-\n";
        regras += "so de escolha aleatoria, clicando sobre a modali\n";
        regras += "dade desejada. BOA SORTE!                       \n";
        regras += "================================================\n";

        regras += "{h}{b}E QUANTO CUSTA?{reset}\n\n";
        regras += "O valor do volante sera definido individualmente\n";
        regras += "de acordo com o retorno esperado.\n";
        regras += "================================================\n";

        regras += "{h}{b}SOBRE O CONCURSO{reset}\n\n";
        regras += "Os concursos serao diariamente, com excecao dos \n";
        regras += "domingos. No caso de nao ocorrer um dos concur- \n";
        regras += "sos, as apostas serao validadas no proximo con- \n";
        regras += "curso confirmado.                               \n";
        regras += "As apostas poderao ser jogadas em concursos futu\n";
        regras += "ros, bastando escolher as datas desejadas.      \n";
        regras += "================================================\n";

        regras += "{h}{b}APURACAO{reset}\n\n";
        regras += "Serao extraidas as 05 (cinco) dezenas da QUINA, \n";
        regras += "na loteria credenciada, onde serao apuradas com \n";
        regras += "as dezenas escolhidas em cada volante.          \n";
        regras += "Somente serao consideradas apostas premiadas, os\n";
        regras += "volantes com 05 (cinco) acertos.                \n";
        regras += "================================================\n";

        regras += "{h}{b}PREMIACAO{reset}\n\n";
        regras += "A premiacao dependera da modalidade escolhida,  \n";
        regras += "logo o fator multiplicativo sera aplicado ao    \n";
        regras += "valor apostado. Veja o exemplo abaixo:          \n\n";
        regras += "Caso tenha apostado R$ 1,00 na modalidade de 13 \n";
        regras += "dezenas, que corresponde a 6.000 vezes, o valor \n";
        regras += "do premio sera de R$ 6.000,00 (R$ 1,00 x 6.000) \n";
        regras += "================================================\n";

        regras += "{h}{b}PAGAMENTO DO PREMIO{reset}\n\n";
        regras += "O pagamento do premio sera efetuado somente     \n";
        regras += "mediante a apresentacao do ticket na loja.  Ou, \n";
        regras += "caso esteja utilizando a Conta Virtual, o premio\n";
        regras += "sera creditado imediatamente apos a apuracao.   \n";
        regras += "Saiba mais sobre a Contat Virtual.              \n";
        regras += "================================================\n";

        regras += "{h}{b} PROIBIDO A PARTICIPACAO DE MENORES DE 18 ANOS{reset}\n";
        regras += "================================================\n";
        regras += "{h}{b}                  BOA SORTE!!!{reset}\n\n";

        return regras;
    }


    /**
     * Builds a 32-column row: the hour with "H" added, left-aligned in 4 columns, a space, the
     * count right-aligned in 3, two spaces, the commission right-aligned in 8, a space, and the
     * total right-aligned in 13. For example, "9" becomes "9H" followed by 2 spaces.
     */
    private static String montaLinha58(String horario, int qtd, BigDecimal comissao, BigDecimal total){
        horario += "H";
        return horario + Util.replicarString(4 - horario.length(), " ") + " " +
                Util.replicarString(3 - String.valueOf(qtd).length(), " ")  + qtd +
                "  " + Util.replicarString(8 - Util.numberFormat(comissao).length(), " ")  + Util.numberFormat(comissao) +
                " " + Util.replicarString(13 - Util.numberFormat(total).length(), " ")  + Util.numberFormat(total) + "\n";
    }

    /**
     * Builds a 48-column row: the ticket left-aligned in 10 columns, then the bet count
     * right-aligned in 7, the commission in 11 and the total in 14, with two spaces between
     * fields.
     */
    private static String montaLinha80(String ticket, String apostas, BigDecimal comissao, BigDecimal total){
        return ticket + Util.replicarString(10 - ticket.length(), " ") + "  " +
                Util.replicarString(7 - apostas.length(), " ")  + apostas +
                "  " + Util.replicarString(11 - Util.numberFormat(comissao).length(), " ")  + Util.numberFormat(comissao) +
                "  " + Util.replicarString(14 - Util.numberFormat(total).length(), " ")  + Util.numberFormat(total) + "\n";
    }

}
