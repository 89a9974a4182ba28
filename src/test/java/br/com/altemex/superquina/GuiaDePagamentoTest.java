package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import br.com.altemex.superquina.Activity.CalendarioActivity;
import br.com.altemex.superquina.Activity.GuiaDePagamentoActivity;
import br.com.altemex.superquina.Activity.MainActivity;

/**
 * The payment guide of the seed seller (credit sale): the stand-in computes it from the seller's tickets. Seed
 * tickets: 3 (R$ 2,00, prize 30,00 paid the same evening) on the day of the draw before the last one; 1 and 2
 * (R$ 1,00 + R$ 0,50, nothing paid) on the day of the last draw held (draws at 20:00); commission 10%.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util", qualifiers = "pt-rBR")
public class GuiaDePagamentoTest {

    /**
     * Kept so a test can pause and stop the main screen.
     */
    private ActivityController<MainActivity> principal;

    @Test
    public void guiasDoPeriodoCalculadasDosTicketsEImpressas() {
        MainActivity main = entrar();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_guia_pagamento).isVisible());
        menu.performIdentifierAction(R.id.nav_guia_pagamento, 0);
        GuiaDePagamentoActivity guia = (GuiaDePagamentoActivity) Roteiro.seguir(main);
        // The main screen is paused and stopped, as when the guide screen covers it.
        principal.pause().stop();

        LocalDate ultimo = diaDoUltimoSorteio();
        // The day before the last draw through its day covers all three seed tickets.
        escolherPeriodo(guia, ultimo.minusDays(1), ultimo);

        ListView lista = guia.findViewById(R.id.listView);
        assertEquals(2, lista.getAdapter().getCount());
        String comPremio = (String) lista.getAdapter().getItem(0);
        // 2,00 sold - 0,20 commission (10%) = 1,80 owed. 1,80 - 30,00 prize paid = -28,20, shown
        // in parentheses.
        assertEquals("Data: " + dia(ultimo.minusDays(1)) + "   Tickets: 1\nFoi: R$ (28,20)\nFeria: R$ 2,00\nComissao: R$ 0,20\n"
                + "Devia: R$ 0,00\nDeu: R$ 30,00\nDeve: R$ (28,20)\nPremio: concurso " + concurso(ultimo.minusDays(1))
                + " ticket 3 R$ 30,00", comPremio);
        // the last draw's day: no prize paid (other tests of the run may pay ticket 1 today, after 20:00 the same day)
        String semPremio = (String) lista.getAdapter().getItem(1);
        // The ticket count is not fixed, since other tests may sell on the same day.
        assertTrue(semPremio, semPremio.startsWith("Data: " + dia(ultimo) + "   Tickets: "));
        assertFalse(semPremio, semPremio.contains("Premio"));

        guia.findViewById(R.id.btnImprimir).performClick();
        Activity previa = Roteiro.seguir(guia);
        String impresso = Roteiro.textos(previa);
        assertTrue(impresso, impresso.contains("GUIA DE PAGAMENTO") && impresso.contains("Cambista: Banca Central")
                && impresso.contains("ticket 3 R$ 30,00"));
    }

    @Test
    public void periodoSemVendasNemPremiosAvisaQueNaoHaGuia() {
        MainActivity main = entrar();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_guia_pagamento, 0);
        GuiaDePagamentoActivity guia = (GuiaDePagamentoActivity) Roteiro.seguir(main);
        principal.pause().stop();
        int avisos = ShadowToast.shownToastCount();

        LocalDate ultimo = diaDoUltimoSorteio();
        // Four to two days before the last draw, a period with no seed tickets.
        escolherPeriodo(guia, ultimo.minusDays(4), ultimo.minusDays(2));

        assertEquals(0, ((ListView) guia.findViewById(R.id.listView)).getAdapter().getCount());
        // Exactly one new toast, counted from before the period was chosen.
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertEquals("Nenhuma guia de pagamento no período!", ShadowToast.getTextOfLatestToast());
    }

    /** Period chosen as a person does: "Período", two days tapped in the calendar, its button. */
    private static void escolherPeriodo(GuiaDePagamentoActivity guia, LocalDate de, LocalDate ate) {
        guia.mudarPeriodo(null);
        CalendarioActivity calendario = (CalendarioActivity) Roteiro.seguir(guia);
        CalendarPickerView dias = calendario.findViewById(R.id.calendar_view);
        // selectDate returns false for a day outside the calendar's range, so both days must be
        // selectable.
        assertTrue(dias.selectDate(data(de)));
        assertTrue(dias.selectDate(data(ate)));
        calendario.findViewById(R.id.fab).performClick();
        Roteiro.devolver(guia, calendario);
    }

    /** Draws are at 20:00: before that hour the last one held was yesterday's. */
    private static LocalDate diaDoUltimoSorteio() {
        return LocalTime.now().isBefore(LocalTime.of(20, 0)) ? LocalDate.now().minusDays(1) : LocalDate.now();
    }

    private static Date data(LocalDate dia) {
        // Noon keeps the instant on the same calendar day across time-zone and daylight-saving
        // shifts.
        return Date.from(dia.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant());
    }

    private static String dia(LocalDate dia) {
        return dia.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The stand-in numbers its draws by day, 1 on 2020-01-01. */
    private static long concurso(LocalDate dia) {
        // Days since the first draw plus one, so the first draw's day is 1 and the next day is 2.
        return java.time.temporal.ChronoUnit.DAYS.between(LocalDate.of(2020, 1, 1), dia) + 1;
    }

    private MainActivity entrar() {
        principal = Roteiro.entrar();
        return principal.get();
    }
}
