package br.com.altemex.superquina;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.altemex.superquina.Activity.MainActivity;

/**
 * The start command (README): brings the stand-in server up, launches MainActivity as the launcher
 * does, follows each screen the app opens on top of it, and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RespostaSimNao.class, instrumentedPackages = "br.com.jaltero.contavirtual.Util")
public class AppStart {

    @Test
    public void iniciar() {
        // The server comes up before MainActivity starts, so requests made at launch get answers.
        Roteiro.servidor();
        Activity tela = Roteiro.abrir(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Follows at most six screens and stops early when seguir gives null, so a screen that
        // reopens itself cannot loop forever.
        for (int i = 0; tela != null && i < 6; i++) {
            System.out.println(Roteiro.textos(tela));
            tela = Roteiro.seguir(tela);
        }
    }
}
