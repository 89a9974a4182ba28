/*
 * Shows the stored account's movements between two dates, lets the user change either date and
 * opens a printable preview. Both Calendar fields hold the current period; the start is moved 30
 * days back in onCreate, and every date change calls consultarExtrato, which refreshes the labels
 * and sends a new GET. The reply replaces the adapter's list, and imprimir builds the print text
 * from that list and the same two dates.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Adapter.ExtratoAdapter;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Extrato;
import br.com.jaltero.contavirtual.Modelo.Preferencias;
import br.com.jaltero.contavirtual.Modelo.PrinterData;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.DataUtils;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.jaltero.contavirtual.Util.RepositorioImpressao;
import br.com.jaltero.contavirtual.Util.Util;
import br.com.jaltero.contavirtual.WebServices.WebServiceAsync;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Statement of the stored account for a period (the last 30 days unless the user picks other
 * dates); a tap on a movement opens its details, the period can be previewed, printed and shared.
 */
public class PayWalletExtratoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Task id for the statement request, handed back to the callbacks and shown in the error
     * message.
     */
    private final int WEBSERVICE_EXTRATO = 1000;

    /**
     * Read once in onCreate; without a stored account the screen closes before any request.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    private ExtratoAdapter adapter;

    // Same zone as DataUtils, so the picked day is the day sent and printed.
    private Calendar dataInicial = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
    /**
     * Both start at the current instant; only dataInicial is shifted, so the default period ends
     * now.
     */
    private Calendar dataFinal = Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo"));
    private TextView txtDataInicial, txtDataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_extrato);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Preferencias.init(this);

        txtDataInicial = findViewById(R.id.dataInicial);
        txtDataFinal = findViewById(R.id.dataFinal);

        adapter = new ExtratoAdapter(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);

        // Moves the start thirty days back from now, keeping the time of day.
        dataInicial.add(Calendar.DAY_OF_MONTH, -30);

        Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), type);

        // finish does not end onCreate, but the else branch keeps the request from being sent.
        if (cadastroPayWalletDTO == null) {
            Util.ToastMensagem(this, "Você precisa estar logado para usar essa função!");
            finish();
        } else {
            consultarExtrato();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Labels are set before the request, so they show the new dates while waiting; the same
     * formatted dates go to the server with the account id.
     */
    private void consultarExtrato() {
        txtDataInicial.setText(DataUtils.retornaDataBra(dataInicial.getTime()));
        txtDataFinal.setText(DataUtils.retornaDataBra(dataFinal.getTime()));

        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.GET);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("http://homologacao.servidor.example/webservice-jaltero/rest/movimentacaoConta/extrato");
        httpTransferencia.addParametro("idCadastro", String.valueOf(cadastroPayWalletDTO.getId()));
        httpTransferencia.addParametro("dataInicial", DataUtils.retornaDataBra(dataInicial.getTime()));
        httpTransferencia.addParametro("dataFinal", DataUtils.retornaDataBra(dataFinal.getTime()));

        new WebServiceAsync(this, WEBSERVICE_EXTRATO, "Aguarde, consultando o extrato...").execute(httpTransferencia);
    }

    public void escolherDataInicial(View v) {
        escolherData(dataInicial);
    }

    public void escolherDataFinal(View v) {
        escolherData(dataFinal);
    }

    /**
     * The picker opens on the calendar's current day and writes the choice back into that same
     * Calendar object, which is why it is final; each pick sends a new query.
     */
    private void escolherData(final Calendar data) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int ano, int mes, int dia) {
                // DatePicker months are zero-based like Calendar months, so the values pass
                // straight through; the time of day is left unchanged.
                data.set(ano, mes, dia);
                consultarExtrato();
            }
        }, data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void imprimir(View v) {
        // retornaPrintExtrato reads the first movement, so an empty period has nothing to print.
        if (adapter.getListaExtrato().isEmpty()) {
            Util.ToastMensagem(this, "Nenhuma movimentação no período!");
            return;
        }

        // The print text travels to PreviewPrintActivity inside PrinterData as the printerData
        // extra.
        PrinterData printerData = new PrinterData();
        printerData.setDados(RepositorioImpressao.retornaPrintExtrato(this, adapter.getListaExtrato(), dataInicial.getTime(), dataFinal.getTime()));

        Intent intent = new Intent(this, PreviewPrintActivity.class);
        intent.putExtra("printerData", printerData);
        startActivity(intent);
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String retorno) {
        Type type = new TypeToken<List<Extrato>>(){}.getType();
        List<Extrato> extrato = Util.getObjectFromStringJson(retorno, type);

        // Each reply replaces the whole list rather than appending to it.
        adapter.setListaExtratoDTO(extrato);
        adapter.notifyDataSetChanged();

        // Checked after the update, so an empty period clears the old rows before the toast.
        if (adapter.getListaExtrato().isEmpty()) {
            Util.ToastMensagem(this, "Nenhuma movimentação no período!");
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String result) {
        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível consultar o extrato, verifique com o suporte! (" + taskId + ")");
    }
}
