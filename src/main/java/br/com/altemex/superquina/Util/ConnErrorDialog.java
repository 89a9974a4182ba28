/*
 * Shows a one-button alert telling the user there is no internet connection; callers use the
 * static show, which creates a new fragment and hands it to the given FragmentManager under a
 * fixed tag.
 */
package br.com.altemex.superquina.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import br.com.altemex.superquina.R;

/**
 * Dialogo exibido quando nao ha conexao com a internet.
 */
public class ConnErrorDialog extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        new ConnErrorDialog().show(fragmentManager, "ConnErrorDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so tapping it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_info)
                .setTitle("Sem conexão")
                .setMessage("Sem conexão com a internet. Por favor, verifique sua conexão e tente novamente.")
                .setPositiveButton("OK", null)
                .create();
    }
}
