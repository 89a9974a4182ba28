/*
 * Tests the bet-preview screen reached from a tap on a ticket in today's sales report. Each test
 * sells a ticket, finds its row in the report by id and follows the started activity to the
 * preview (cartoes). It then drives the floating menu through escolher. The switch on each card
 * decides which bets a menu action uses: saving asks for a name and stores a cart, playing again
 * opens the number picker with the marked bets, and sharing sends a JPEG through a chooser.
 * Roteiro.esperar runs after each action so background work and toasts settle before the asserts.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import br.com.altemex.superquina.Activity.EscolherNumerosActivity;
import br.com.altemex.superquina.Activity.MeusJogosActivity;
import br.com.altemex.superquina.Activity.PreviewApostasActivity;
import br.com.altemex.superquina.Database.Carrinho;
import br.com.altemex.superquina.Database.DaoCarrinho;
import br.com.altemex.superquina.Modelo.Aposta;

/**
 * A ticket's bets as cards (PreviewApostasActivity), opened by a tap on the ticket in the sales
 * report; the ticket is sold today with two bets (07 21 at 2,00 and 03 44 58 at 1,50).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class PreviewApostasTest {

    @Test
    public void desmarcaSalvaComoCarrinhoEJogaDeNovo() throws Exception {
        PreviewApostasActivity tela = cartoes();
        LinearLayout cartoes = tela.findViewById(R.id.linearlayout_preview_apostas);
        assertEquals(2, cartoes.getChildCount());

        // Turning off the first card (07 21) leaves only the second bet marked, so the saved cart
        // below holds one volante worth 1.50.
        cartoes.getChildAt(0).findViewById(R.id.switchSalvar).performClick();
        escolher(tela, R.id.nav_salvar);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialogo.findViewById(R.id.valor)).setText("Bolão da firma");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The save runs in the background, so the toast exists only after the wait.
        Roteiro.esperar();
        assertEquals("Carrinho salvo com êxito!", ShadowToast.getTextOfLatestToast());
        List<Carrinho> carrinhos = new DaoCarrinho(tela).getCarrinhos();
        assertEquals(1, carrinhos.size());
        assertEquals(1, carrinhos.get(0).getQtdVolante());
        // compareTo ignores scale, so 1.5 and 1.50 both pass where equals would fail.
        assertEquals(0, new BigDecimal("1.50").compareTo(carrinhos.get(0).getTotalCarrinho()));
        // The cart's JSON keeps each number as a quoted two-digit string, in order.
        assertTrue(carrinhos.get(0).getJsonCarrinho().contains("\"03\",\"44\",\"58\""));

        // A second click flips the first card's switch back before playing again.
        cartoes.getChildAt(0).findViewById(R.id.switchSalvar).performClick();
        escolher(tela, R.id.nav_jogar);
        EscolherNumerosActivity jogo = (EscolherNumerosActivity) Roteiro.seguir(tela);
        jogo.onOptionsItemSelected(new RoboMenuItem(R.id.meus_volantes));
        RecyclerView volantes = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The RecyclerView in the latest dialog must list exactly one item.
        assertEquals(1, volantes.getAdapter().getItemCount());
        @SuppressWarnings("unchecked")
        List<Aposta> marcadas = (List<Aposta>) jogo.getIntent().getSerializableExtra("volantesMarcados");
        assertEquals(List.of("07", "21"), marcadas.get(0).getNumeros());
        assertEquals(150, marcadas.get(0).getFator());
    }

    @Test
    public void semVolanteMarcadoOuSemNomeNadaSeSalvaNemSeJoga() throws Exception {
        PreviewApostasActivity tela = cartoes();
        escolher(tela, R.id.nav_salvar);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the name field left empty is refused with a toast, and nothing is
        // stored.
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Roteiro.esperar();
        assertEquals("Valor informado inválido!", ShadowToast.getTextOfLatestToast());

        LinearLayout cartoes = tela.findViewById(R.id.linearlayout_preview_apostas);
        // Both switches start on, so these two clicks leave no card marked; then both menu actions
        // stop at a toast.
        cartoes.getChildAt(0).findViewById(R.id.switchSalvar).performClick();
        cartoes.getChildAt(1).findViewById(R.id.switchSalvar).performClick();
        escolher(tela, R.id.nav_salvar);
        assertEquals("Marque os volantesMarcados que deseja salvar", ShadowToast.getTextOfLatestToast());
        escolher(tela, R.id.nav_jogar);
        assertEquals("Selecione os volantesMarcados para jogar novamente", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DaoCarrinho(tela).getCarrinhos().size());
        // Null means neither action started another screen.
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void compartilhaUmCartaoOuTodosComoImagem() throws Exception {
        // Runs before the screen exists so that the image file written on share lies under a
        // folder the FileProvider maps.
        Roteiro.permitirCompartilharImagem();
        PreviewApostasActivity tela = cartoes();
        LinearLayout cartoes = tela.findViewById(R.id.linearlayout_preview_apostas);
        // The share icon on a single card shares only that card.
        cartoes.getChildAt(1).findViewById(R.id.imgCompartilhe).performClick();
        imagemCompartilhada(tela);

        // A new preview is opened from the same intent because the first one finishes after
        // sharing.
        tela = Roteiro.abrir(PreviewApostasActivity.class, tela.getIntent());
        escolher(tela, R.id.nav_share_markup);
        imagemCompartilhada(tela);
    }

    /**
     * Expects a chooser wrapping a JPEG send that carries a stream extra, and the screen closing
     * after it.
     */
    private static void imagemCompartilhada(PreviewApostasActivity tela) {
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", envio.getType());
        assertTrue(envio.getParcelableExtra(Intent.EXTRA_STREAM) != null);
        assertTrue(tela.isFinishing());
    }

    /** Sells a ticket now, opens today's report and taps the ticket. */
    private static PreviewApostasActivity cartoes() throws Exception {
        // venderHoje returns the new ticket's id, which the report's adapter also uses as the row
        // id.
        int id = MeusJogosTest.venderHoje();
        MeusJogosActivity relatorio = MeusJogosTest.relatorio();
        ListView lista = relatorio.findViewById(R.id.listView);
        int posicao = 0;
        while (lista.getAdapter().getItemId(posicao) != id) posicao++;
        View linha = lista.getAdapter().getView(posicao, null, lista);
        // The row view and the id are passed on so the list's click listener gets the same values
        // as from a real tap.
        lista.performItemClick(linha, posicao, id);
        // The report starts the preview by intent; seguir builds and returns that activity.
        return (PreviewApostasActivity) Roteiro.seguir(relatorio);
    }

    /** Opens the floating menu and picks an item, as a tap on it does. */
    private static void escolher(PreviewApostasActivity tela, int item) {
        // A click on the floating view opens its PopupMenu.
        tela.findViewById(R.id.floating_navigation_view).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The shadow's listener is called directly with the item, since Robolectric shows no popup
        // that can be tapped.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        Roteiro.esperar();
    }
}
