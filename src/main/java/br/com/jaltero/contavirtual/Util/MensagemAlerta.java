package br.com.jaltero.contavirtual.Util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Alerta simples com icone, titulo, mensagem e o botao OK.
 */
public class MensagemAlerta {

    /**
     * OK has a null listener, so it just dismisses the alert. The activity must still be running,
     * because showing a dialog on a finished one fails.
     */
    public static void show(Activity activity, int drawable, String titulo, String mensagem) {
        new AlertDialog.Builder(activity)
                .setIcon(drawable)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }
}
