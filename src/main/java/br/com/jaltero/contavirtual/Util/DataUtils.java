/*
 * Formats epoch-millisecond or Date values as Brazilian-style text, and every method except
 * retornaDataUsa pins the America/Sao_Paulo zone whatever the device zone is. Each call builds its
 * own SimpleDateFormat or Calendar, so no formatter is shared between calls or threads. Weekday
 * and month names come from local arrays indexed by Calendar fields, so they stay in Portuguese
 * whatever the device language. retornaDiaSemanaDataHoraBraCompact relies on Util.replicarString
 * for zero padding.
 */
package br.com.jaltero.contavirtual.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DataUtils {

    /**
     * Because the zone is behind UTC, an instant just after midnight UTC formats as the previous
     * day here.
     */
    public static String retornaDataBra(Date data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM/yyyy");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    public static String retornaDataHoraBra(Date data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    /**
     * Output matches the Date overload: the long is boxed, and format(Object) treats a Number as
     * epoch milliseconds.
     */
    public static String retornaDataHoraBra(long data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    /**
     * Weekday and date both come from the Sao Paulo zone, so they always agree, giving text shaped
     * like "Sex 09/07".
     */
    public static String retornaDiaSemanaDataBraCompact(long data) {
        String[] diasSemana = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sab"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);
        // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), hence the index posDiaSemana - 1 into a
        // Sunday-first array.
        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return diasSemana[posDiaSemana - 1] + " " + formato.format(data);

    }

    /**
     * Returns only the full weekday name from the local array, with no date part.
     */
    public static String retornaDiaSemanaBraCompact(long data) {
        String[] diasSemana = {"Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sabado"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);
        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);

        return diasSemana[posDiaSemana - 1];

    }

    public static String retornaDiaSemanaDataHoraBraCompact(long data) {
        String[] diasSemana = {"Dom", "Seg", "Ter", "Qua", "Qui", "Sex", "Sab"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);
        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));


        String hora = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)).trim();
        String minuto = String.valueOf(calendar.get(Calendar.MINUTE)).trim();

        // Passes replicarString a count of 2 minus the length: 1 for hour 7, giving "07", and 0
        // for hour 14, giving "14".
        String hhmm = Util.replicarString(2 - hora.length(), "0") + hora + ":" + Util.replicarString(2 - minuto.length(), "0") + minuto;

        // Separates weekday and date with " - ", unlike retornaDiaSemanaDataBraCompact, for
        // example "Sex - 09/07 14:05".
        return diasSemana[posDiaSemana - 1] + " - " + formato.format(data) + " " + hhmm;

    }

    public static String retornaDataHoraBraCompact(long data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM HH:mm");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    public static String retornaDiaMesDataBraCompact(long data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("dd/MM");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    public static String retornaHoraBra(Date data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("HH:mm:ss");
        formato.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formato.format(data);

    }

    /**
     * No zone is set here, so the device default zone is used, and near midnight the day can
     * differ from retornaDataBra for the same Date.
     */
    public static String retornaDataUsa(Date data) {

        SimpleDateFormat formato;
        formato = new SimpleDateFormat("MM/dd/yyyy");
        return formato.format(data);

    }

    /**
     * Calendar.MONTH is zero-based, so it indexes mesesExtenso directly, while DAY_OF_WEEK needs
     * the -1. The day is not padded, giving "Sexta, 9 de julho de" followed by the year.
     */
    public static String retornaDataExtenso(Long data) {

        String[] diasSemana = {"Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sabado"};
        String[] mesesExtenso = {"janeiro","fevereiro", "março", "abril", "maio", "junho", "julho", "agosto", "setembro", "outubro", "novembro", "dezembro"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);

        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);
        int posMes = calendar.get(Calendar.MONTH);

        return diasSemana[posDiaSemana - 1] + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " de "+mesesExtenso[posMes] +" de "+calendar.get(Calendar.YEAR);

    }

    public static String retornaDataExtensoComHora(Long data) {

        String[] diasSemana = {"Domingo", "Segunda", "Terça", "Quarta", "Quinta", "Sexta", "Sabado"};
        String[] mesesExtenso = {"janeiro", "fevereiro", "março", "abril", "maio", "junho", "julho", "agosto", "setembro", "outubro", "novembro", "dezembro"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);

        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);
        int posMes = calendar.get(Calendar.MONTH);

        // Prefixing "00" and keeping the last two characters pads to two digits: 7 becomes "007"
        // and then "07", and 14 becomes "0014" and then "14".
        String hora = "00" + calendar.get(Calendar.HOUR_OF_DAY);
        hora = hora.substring(hora.length() - 2);
        String minuto = "00" + calendar.get(Calendar.MINUTE);
        minuto = minuto.substring(minuto.length() - 2);
        String segundo = "00" + calendar.get(Calendar.SECOND);
        segundo = segundo.substring(segundo.length() - 2);

        return diasSemana[posDiaSemana - 1] + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " de "+mesesExtenso[posMes] +" de "+calendar.get(Calendar.YEAR) + ". "+ hora + ":" + minuto + ":" + segundo;

    }

    /**
     * Gives the same text as retornaDataExtenso, but the names are spelled without ç (Terca,
     * marco), so the output holds only ASCII characters.
     */
    public static String retornaDataExtensoPrint(Long data) {

        String[] diasSemana = {"Domingo", "Segunda", "Terca", "Quarta", "Quinta", "Sexta", "Sabado"};
        String[] mesesExtenso = {"janeiro","fevereiro", "marco", "abril", "maio", "junho", "julho", "agosto", "setembro", "outubro", "novembro", "dezembro"};
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        calendar.setTimeInMillis(data);

        int posDiaSemana = calendar.get(Calendar.DAY_OF_WEEK);
        int posMes = calendar.get(Calendar.MONTH);

        return diasSemana[posDiaSemana - 1] + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " de "+mesesExtenso[posMes] +" de "+calendar.get(Calendar.YEAR);

    }

}
