/*
 * Shows a help screen: showHideDuvida, a click handler, switches the answer view tagged "resposta"
 * inside the tapped question view between visible and gone.
 */
package br.com.jaltero.contavirtual.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.jaltero.contavirtual.R;

public class PayWalletAjudaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_ajuda);
    }

    public void showHideDuvida(View view){
        // The tag is searched in the clicked view and its children; when nothing matches, nothing
        // changes.
        TextView tagResposta = view.findViewWithTag("resposta");

        if(tagResposta != null){
            tagResposta.setVisibility(tagResposta.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
