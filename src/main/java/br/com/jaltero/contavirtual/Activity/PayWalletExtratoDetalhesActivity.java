/*
 * Shows one statement movement read from the launching intent's extras. It shows the date and
 * time, a label and a description chosen by whether the movement type is "C", and the amount and
 * resulting balance, each with an "R$ " prefix. The toolbar's up arrow leads back through
 * onBackPressed.
 */
package br.com.jaltero.contavirtual.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.jaltero.contavirtual.DTO.ExtratoDTO;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.DataUtils;
import br.com.jaltero.contavirtual.Util.Util;

/**
 * One statement movement, given as the "movimento" extra.
 */
public class PayWalletExtratoDetalhesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_extrato_detalhes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Precondition: the caller puts an ExtratoDTO under "movimento" as a Serializable extra.
        // Any other object there makes this cast throw ClassCastException.
        ExtratoDTO movimento = (ExtratoDTO) getIntent().getExtras().getSerializable("movimento");
        // Same reading of the type as the statement list: only "C" is a credit.
        boolean credito = "C".equals(movimento.getTipoMovimentacao());

        ((TextView) findViewById(R.id.data)).setText(DataUtils.retornaDataHoraBra(movimento.getDataHora()));
        ((TextView) findViewById(R.id.tipo)).setText(credito ? "Crédito" : "Débito");
        ((TextView) findViewById(R.id.descricao)).setText(credito ? "Compra de Crédito" : "Débito no uso do app");
        ((TextView) findViewById(R.id.valor)).setText("R$ " + Util.decimalFormat(movimento.getValor()));
        ((TextView) findViewById(R.id.saldo)).setText("R$ " + Util.decimalFormat(movimento.getSaldo()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here. Every item, handled or not, is still passed on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
