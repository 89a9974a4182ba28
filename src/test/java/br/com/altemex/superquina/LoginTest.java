/*
 * Drives the cambista's login and logoff through the real activities. abrirApp starts MainActivity
 * with no saved session, so it opens the login screen, which in turn opens activation; the
 * activation is dismissed back to login. The ActivityController kept in app lets a test bring that
 * same MainActivity back after login finishes. Roteiro supplies the server and the steps of
 * opening, following and waiting on activities. Saved credentials are checked through
 * Preferencias.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.altemex.superquina.Activity.AtivacaoRegistroActivity;
import br.com.altemex.superquina.Activity.LoginUsuarioActivity;
import br.com.altemex.superquina.Activity.MainActivity;
import br.com.altemex.superquina.Modelo.Preferencias;

/** Login do cambista pela tela de login que o app abre sobre a MainActivity, e o logoff pelo menu lateral. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Only set by abrirApp, so voltarAoPrincipal works only after abrirApp has run in the same
     * test.
     */
    private ActivityController<MainActivity> app;

    @Test
    public void entrarMostraONomeDoCambistaNaTelaPrincipal() {
        LoginUsuarioActivity login = abrirApp();
        // The phone goes in with its mask, and the check below shows that only its digits are
        // remembered.
        entrar(login, "(21) 98765-4321", "1234");

        assertTrue(login.isFinishing());
        MainActivity main = voltarAoPrincipal();
        assertEquals("Olá, Banca Central", cabecalho(main).getText().toString());
        assertEquals("21987654321", Preferencias.getLembrarLogin());
    }

    @Test
    public void senhaErradaMostraAMensagemEFicaNoLogin() {
        LoginUsuarioActivity login = abrirApp();
        entrar(login, "21987654321", "4321");

        // On a wrong password the login stays open, an alert titled "Falha no login" appears, and
        // no password is remembered.
        assertFalse(login.isFinishing());
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Falha no login", shadowOf(alerta).getTitle().toString());
        assertEquals("", Preferencias.getLembrarSenha());
    }

    @Test
    public void logoffEsqueceASenhaLembrada() {
        MainActivity main = Roteiro.entrar().get();
        // Roteiro.entrar logs in with password "1234", which is remembered until logoff.
        assertEquals("1234", Preferencias.getLembrarSenha());

        NavigationView nav = main.findViewById(R.id.nav_view);
        // The logoff button is in the drawer header, which is header view 0 of the NavigationView.
        nav.getHeaderView(0).findViewById(R.id.imgDeslogar).performClick();

        assertTrue(main.isFinishing());
        // Ao abrir o app de novo o login vem sem telefone e senha
        Roteiro.abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginUsuarioActivity novo = (LoginUsuarioActivity) Roteiro.seguir(LoginUsuarioActivity.class);
        assertEquals("", ((EditText) novo.findViewById(R.id.senha)).getText().toString());
        assertEquals("", ((EditText) novo.findViewById(R.id.telefone)).getText().toString());
    }

    /** Novo aparelho: MainActivity abre o login, que abre a ativacao (INCICIAL); "ja sou cadastrado" volta ao login. */
    private LoginUsuarioActivity abrirApp() {
        Roteiro.servidor();
        // setup runs the create, start and resume lifecycle steps; waiting afterwards lets the
        // activity open its login screen.
        app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Roteiro.esperar();
        LoginUsuarioActivity login = (LoginUsuarioActivity) Roteiro.seguir(LoginUsuarioActivity.class);
        // MainActivity is paused and stopped as it would be when the login screen covers it, so
        // that restart and resume later are valid transitions.
        app.pause().stop();
        AtivacaoRegistroActivity ativacao = (AtivacaoRegistroActivity) Roteiro.seguir(AtivacaoRegistroActivity.class);
        ativacao.onBackPressed();
        // Returns the activation screen's result to the login, as happens when the user backs out
        // of activation.
        Roteiro.devolver(login, ativacao);
        return login;
    }

    private void entrar(LoginUsuarioActivity login, String telefone, String senha) {
        ((EditText) login.findViewById(R.id.telefone)).setText(telefone);
        ((EditText) login.findViewById(R.id.senha)).setText(senha);
        login.entrar(null);
        Roteiro.esperar();
    }

    private MainActivity voltarAoPrincipal() {
        // Restarting and resuming the same MainActivity lets it reload the logged-in cambista, and
        // the wait lets any replies arrive before the header is read.
        app.restart().resume();
        Roteiro.esperar();
        return app.get();
    }

    private static TextView cabecalho(MainActivity main) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        return nav.getHeaderView(0).findViewById(R.id.apelido);
    }
}
