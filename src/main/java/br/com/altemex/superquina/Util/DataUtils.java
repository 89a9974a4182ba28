/*
 * Turns millisecond timestamps and Date values into Brazilian Portuguese date and time text. All
 * methods except retornaDataUsa pin the zone to America/Sao_Paulo, so the output does not depend
 * on the device's zone. Each call builds its own SimpleDateFormat or Calendar, so no formatter is
 * shared between threads. Weekday and month names come from local arrays indexed by Calendar
 * fields.
 */
package br.com.altemex.superquina.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DataUtils {
	
	/**
	 * An instant at 01:00 UTC still falls on the previous day in São Paulo, so the day printed
	 * here can differ from the UTC day.
	 */
	public static String retornaDataBra(Date data) {
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM/yyyy");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		return preparador.format(data);
	}
	
	public static String retornaDataHoraBra(Date data) {
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		return preparador.format(data);
	}
	
	public static String retornaDataHoraBra(long data) {
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		// DateFormat.format accepts a Number and reads it as epoch milliseconds, which is why the
		// long is boxed with Long.valueOf.
		return preparador.format(Long.valueOf(data));
	}
	
	public static String retornaDiaSemanaDataBraCompact(long data) {
		String diaSemana[] = {"Dom","Seg","Ter","Qua","Qui","Sex","Sab"};
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal.setTimeInMillis(data);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so dia-1 indexes the array from Dom to
        // Sab.
        int dia = cal.get(Calendar.DAY_OF_WEEK);
		
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		String resposta = preparador.format(Long.valueOf(data));
		// Builds text such as "Ter 05/03": the short weekday, one space, then day and month.
		return diaSemana[dia-1]+" "+resposta;
	}

    public static String retornaDiaSemanaBraCompact(long data) {
        String diaSemana[] = {"Domingo","Segunda","Terça","Quarta","Quinta","Sexta","Sabado"};
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal.setTimeInMillis(data);
        int dia = cal.get(Calendar.DAY_OF_WEEK);

        // Returns only the full weekday name, with no date.
        return diaSemana[dia-1];
    }
	
	public static String retornaDiaSemanaDataHoraBraCompact(long data) {
		String diaSemana[] = {"Dom","Seg","Ter","Qua","Qui","Sex","Sab"};
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal.setTimeInMillis(data);
        int dia = cal.get(Calendar.DAY_OF_WEEK);
		
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		String resposta = preparador.format(Long.valueOf(data));

        // Hour and minute come from the Calendar unpadded. The pad count 2-length is 1 for a
        // single digit and 0 otherwise, so hour 7 becomes 07 and minute 45 stays 45, giving text
        // like "Seg - 05/03 07:45".
        String hora = String.valueOf(cal.get(Calendar.HOUR_OF_DAY)).trim();
        String minuto = String.valueOf(cal.get(Calendar.MINUTE)).trim();

		return diaSemana[dia-1]+" - "+resposta+" "+ Util.replicarString(2-hora.length(),"0")+hora+":"+Util.replicarString(2-minuto.length(), "0")+minuto;
	}
	
	public static String retornaDataHoraBraCompact(long data) {
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM HH:mm");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		return preparador.format(Long.valueOf(data));
	}
	
	public static String retornaDiaMesDataBraCompact(long data) {
		SimpleDateFormat preparador = new SimpleDateFormat("dd/MM");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
		return preparador.format(Long.valueOf(data));
	}
	
	/**
	 * Uses the device's default zone, unlike the methods above, so the same Date can give a
	 * different day here than in retornaDataBra.
	 */
	public static String retornaDataUsa(Date data) {
		SimpleDateFormat preparador = new SimpleDateFormat("MM/dd/yyyy");
		return preparador.format(data);
	}
	
	/**
	 * The Long is unboxed by setTimeInMillis, so a null argument throws NullPointerException.
	 */
	public static String retornaDataExtenso(Long data){
		String diaSemana[] = {"Domingo","Segunda","Terça","Quarta","Quinta","Sexta","Sabado"};
		String meses[] = {"janeiro","fevereiro","março","abril","maio","junho","julho","agosto","setembro","outubro","novembro","dezembro"};

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
		cal.setTimeInMillis(data);
		
		int dia = cal.get(Calendar.DAY_OF_WEEK);
		int mes = cal.get(Calendar.MONTH);
		
		// MONTH is zero-based, matching meses[0] = janeiro. DATE is not padded, so day 5 prints as
		// "5", as in "Terça, 5 de março de" followed by the year.
		String resposta = diaSemana[dia-1] +", "+cal.get(Calendar.DATE)+" de "+meses[mes]+" de "+cal.get(Calendar.YEAR);
		
		return resposta;
	}

	public static String retornaDataExtensoComHora(Long data){
		String diaSemana[] = {"Domingo","Segunda","Terça","Quarta","Quinta","Sexta","Sabado"};
		String meses[] = {"janeiro","fevereiro","março","abril","maio","junho","julho","agosto","setembro","outubro","novembro","dezembro"};

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
		cal.setTimeInMillis(data);

		int dia = cal.get(Calendar.DAY_OF_WEEK);
		int mes = cal.get(Calendar.MONTH);

		// Prepending "0" and keeping the last two characters pads to two digits: 7 gives "07" and
		// stays "07", while 14 gives "014" and becomes "14".
		String hora = "0"+cal.get(Calendar.HOUR_OF_DAY);
		hora = hora.substring(hora.length()-2);

		String minuto = "0"+cal.get(Calendar.MINUTE);
		minuto = minuto.substring(minuto.length()-2);

		String segundo = "0"+cal.get(Calendar.SECOND);
		segundo = segundo.substring(segundo.length()-2);

		String resposta = diaSemana[dia-1] +", "+cal.get(Calendar.DATE)+" de "+meses[mes]+" de "+cal.get(Calendar.YEAR)+". "+
				hora+":"+minuto+":"+segundo;

		return resposta;
	}

    public static String retornaDataExtensoPrint(Long data){
        // Versao sem acentos, para impressao
        String diaSemana[] = {"Domingo","Segunda","Terca","Quarta","Quinta","Sexta","Sabado"};
        String meses[] = {"janeiro","fevereiro","marco","abril","maio","junho","julho","agosto","setembro","outubro","novembro","dezembro"};

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
        cal.setTimeInMillis(data);

        int dia = cal.get(Calendar.DAY_OF_WEEK);
        int mes = cal.get(Calendar.MONTH);

        // Same output as retornaDataExtenso except that the names come from arrays without
        // accents.
        String resposta = diaSemana[dia-1] +", "+cal.get(Calendar.DATE)+" de "+meses[mes]+" de "+cal.get(Calendar.YEAR);

        return resposta;
    }

    public static String retornaHoraBra(Date data) {
        // HH is the 24-hour clock, 00 to 23.
        SimpleDateFormat preparador = new SimpleDateFormat("HH:mm:ss");
        preparador.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return preparador.format(data);
    }
	
}
