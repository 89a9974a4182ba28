/*
 * Checks the main screen after login against dates that the test computes itself. proximoSorteio
 * picks the next 20:00 in the system time zone. numeroDoConcurso numbers draws by days since the
 * first day of 2020, so the last result is the next draw's number minus one. sorteioDoConcurso
 * turns a number back into its draw time. Helpers search through the dialog, reach the
 * pull-to-refresh listener and read TextViews. Replies are also fed straight into
 * onWebServiceReceiveSucesso to check that bad bodies leave the result card as it was.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Activity.PreviewPrintActivity;
import br.com.altemex.superquina.Util.DataUtils;

/**
 * Tela principal depois do login do cambista: contagem ate o proximo concurso, proximo concurso e
 * premio estimado, cartao do ultimo resultado, navegacao e pesquisa de concursos, impressao do
 * resultado e das regras. Os concursos sao diarios as 20:00 (hora local do servidor), numerados a
 * partir de 01/01/2020.
 */
@RunWith(RobolectricTestRunner.class)
// Aparelho em portugues do Brasil, como o dos cambistas (valores "1.000,00")
@Config(qualifiers = "pt-rBR")
public class MainActivityTest {

    @Test
    public void mostraContagemProximoConcursoEUltimoResultado() {
        MainActivity main = Roteiro.entrar().get();
        long proximo = proximoSorteio();
        // For example, if the next draw falls nine days after the first day of 2020, it is contest
        // 10 and the card should show 9.
        int ultimo = numeroDoConcurso(proximo) - 1;

        assertEquals("PRÓXIMO CONCURSO: " + (ultimo + 1), texto(main, R.id.numeroProximoConcurso));
        assertEquals(DataUtils.retornaDataExtenso(proximo), texto(main, R.id.proximoConcurso));
        // Brazilian format with the pt-rBR qualifier: a dot groups thousands and a comma marks
        // cents, as in "R$ 1.000,00".
        assertTrue(texto(main, R.id.totalPremioPrevisto).matches("R\\$ \\d{1,3}(\\.\\d{3})*,\\d{2}"));
        // Days, hours, minutes and seconds from the countdown are converted to a total number of
        // seconds.
        long falta = Long.parseLong(texto(main, R.id.progress_circle_text_day)) * 86400
                + Long.parseLong(texto(main, R.id.progress_circle_text_hour)) * 3600
                + Long.parseLong(texto(main, R.id.progress_circle_text_minute)) * 60
                + Long.parseLong(texto(main, R.id.progress_circle_text_second));
        // Allows two minutes of drift between when the screen computed the countdown and this
        // check.
        assertTrue(Math.abs(falta - (proximo - System.currentTimeMillis()) / 1000) < 120);

        assertEquals(View.VISIBLE, main.findViewById(R.id.cardUltimosConcursos).getVisibility());
        assertEquals(String.valueOf(ultimo), texto(main, R.id.idConcurso));
        int anterior = 0;
        for (int bola : new int[]{R.id.bola1, R.id.bola2, R.id.bola3, R.id.bola4, R.id.bola5}) {
            int numero = Integer.parseInt(texto(main, bola));
            // Each ball must be greater than the previous one and at most 80, so the five numbers
            // are distinct and in ascending order.
            assertTrue(numero > anterior && numero <= 80);
            anterior = numero;
        }
        assertTrue(texto(main, R.id.totalPremio).startsWith("R$ "));
    }

    @Test
    public void anteriorEProximoAndamUmConcursoSemPassarDoUltimo() {
        MainActivity main = Roteiro.entrar().get();
        int ultimo = numeroDoConcurso(proximoSorteio()) - 1;

        main.acaoBuscarConcursoByIdAnterior(null);
        Roteiro.esperar();
        assertEquals(String.valueOf(ultimo - 1), texto(main, R.id.idConcurso));

        main.acaoBuscarConcursoByIdProximo(null);
        Roteiro.esperar();
        assertEquals(String.valueOf(ultimo), texto(main, R.id.idConcurso));

        // A second step forward from the last contest leaves the card on the last contest.
        main.acaoBuscarConcursoByIdProximo(null);
        Roteiro.esperar();
        assertEquals(String.valueOf(ultimo), texto(main, R.id.idConcurso));
    }

    @Test
    public void pesquisaUmConcursoPeloNumeroEPuxarAtualizaParaOUltimo() {
        MainActivity main = Roteiro.entrar().get();
        int ultimo = numeroDoConcurso(proximoSorteio()) - 1;

        pesquisar(main, "100");
        assertEquals("100", texto(main, R.id.idConcurso));
        // A searched contest shows its own draw date, computed here from its number.
        assertEquals(DataUtils.retornaDataExtenso(sorteioDoConcurso(100)), texto(main, R.id.dataOutroConcurso));

        // Puxar a tela para baixo: o SwipeRefreshLayout gira e chama o listener que a tela registrou
        SwipeRefreshLayout swiper = main.findViewById(R.id.swiper);
        // Setting refreshing from code does not call the listener, so the test calls it directly;
        // the screen must then clear the spinner itself.
        swiper.setRefreshing(true);
        ouvinteDoPuxar(swiper).onRefresh();
        Roteiro.esperar();
        assertEquals(String.valueOf(ultimo), texto(main, R.id.idConcurso));
        assertFalse(swiper.isRefreshing());
    }

    @Test
    public void pesquisaInvalidaOuDeConcursoInexistenteMantemOCartao() {
        MainActivity main = Roteiro.entrar().get();
        int ultimo = numeroDoConcurso(proximoSorteio()) - 1;

        pesquisar(main, "abc");
        assertEquals("Concurso informado é inválido!", ShadowToast.getTextOfLatestToast());

        // O servidor nao tem o concurso seguinte ao ultimo: o cartao fica como estava
        pesquisar(main, String.valueOf(ultimo + 1));
        // A search for a contest the server lacks keeps the card visible and the previous number,
        // and it hides the progress indicator again.
        assertEquals(String.valueOf(ultimo), texto(main, R.id.idConcurso));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardUltimosConcursos).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressUltimoConcurso).getVisibility());

        // Respostas do servidor (codigos de INIT, ULTIMO_CONCURSO e PESQUISA_CONCURSO): o ultimo concurso
        // ainda sem resultado oficial entra no cartao; corpos vazios ou que nao sao JSON nao o mudam
        main.onWebServiceReceiveSucesso(2000, "{\"idReferencia\":" + (ultimo + 1) + ",\"numeros\":[\"01\",\"02\",\"03\",\"04\",\"05\"]}");
        assertEquals(String.valueOf(ultimo + 1), texto(main, R.id.idConcurso));
        main.onWebServiceReceiveSucesso(1000, "");
        main.onWebServiceReceiveSucesso(1000, "<html>erro</html>");
        main.onWebServiceReceiveSucesso(2000, "<html>erro</html>");
        main.onWebServiceReceiveSucesso(3000, "");
        assertEquals(String.valueOf(ultimo + 1), texto(main, R.id.idConcurso));
    }

    @Test
    public void imprimirUltimoConcursoAbreOComprovante() {
        MainActivity main = Roteiro.entrar().get();
        // The balls joined with " - " should appear in the receipt exactly as they do on the card.
        String numeros = texto(main, R.id.bola1) + " - " + texto(main, R.id.bola2) + " - " + texto(main, R.id.bola3)
                + " - " + texto(main, R.id.bola4) + " - " + texto(main, R.id.bola5);

        main.imprimirUltimoConcurso(null);
        String recibo = texto(Roteiro.seguir(PreviewPrintActivity.class), R.id.resumo);

        assertTrue(recibo.contains("RESULTADO DO CONCURSO"));
        assertTrue(recibo.contains("Concurso " + texto(main, R.id.idConcurso)));
        assertTrue(recibo.contains(numeros));
    }

    @Test
    public void regrasDoMenuAbremOComprovante() {
        MainActivity main = Roteiro.entrar().get();

        NavigationView nav = main.findViewById(R.id.nav_view);
        // Triggers the drawer item as a tap would, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.regras, 0);
        String recibo = texto(Roteiro.seguir(PreviewPrintActivity.class), R.id.resumo);

        assertTrue(recibo.contains("REGRAS DA SUPER QUINA"));
        assertTrue(recibo.contains("COMO JOGAR"));
    }

    private static void pesquisar(MainActivity main, String numero) {
        main.dialogConcurso(null);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.valor)).setText(numero);
        // Confirms the dialog with the typed number, then waits for the search reply to reach the
        // card.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Roteiro.esperar();
    }

    private static SwipeRefreshLayout.OnRefreshListener ouvinteDoPuxar(SwipeRefreshLayout swiper) {
        try {
            // Reads the private field by its name in SwipeRefreshLayout; if that name is absent,
            // the lookup fails and the test fails with an AssertionError.
            Field campo = SwipeRefreshLayout.class.getDeclaredField("mListener");
            campo.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) campo.get(swiper);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hora do proximo sorteio: hoje as 20:00, ou amanha se ja passou. */
    private static long proximoSorteio() {
        // Uses the JVM's default zone, the same one the app sees in Robolectric, so both sides
        // agree on the draw day.
        ZonedDateTime hoje = LocalDate.now().atTime(20, 0).atZone(ZoneId.systemDefault());
        // If today's 20:00 has already passed, or is exactly now, the next draw is tomorrow at
        // 20:00.
        return (hoje.toInstant().toEpochMilli() > System.currentTimeMillis() ? hoje : hoje.plusDays(1)).toInstant().toEpochMilli();
    }

    private static int numeroDoConcurso(long sorteio) {
        LocalDate dia = java.time.Instant.ofEpochMilli(sorteio).atZone(ZoneId.systemDefault()).toLocalDate();
        // The first day of 2020 is contest 1, so the contest number is the day difference plus
        // one.
        return (int) ChronoUnit.DAYS.between(LocalDate.of(2020, 1, 1), dia) + 1;
    }

    private static long sorteioDoConcurso(int numero) {
        // The inverse of numeroDoConcurso: contest 100 is 99 days after the first day of 2020, at
        // 20:00.
        return LocalDate.of(2020, 1, 1).plusDays(numero - 1).atTime(20, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
