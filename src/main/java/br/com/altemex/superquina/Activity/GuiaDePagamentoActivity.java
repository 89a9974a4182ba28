/*
 * Fetches the logged-in cambista's payment guides for a date range from the server, shows each one
 * as a text row, and can hand the whole set to the print preview. onCreate sets the range to today
 * and calls refresh, which sends a GET through WebServiceAsync. The success callback flattens the
 * reply into the guias list, which both the list view and imprimir read. mudarPeriodo opens
 * CalendarioActivity, and onActivityResult takes the range from the dates it returns and queries
 * again. onStop, onRestart and onBackPressed share the initLogin flag in ClasseGlobal, so a
 * stopped screen that comes back asks for login unless something cleared the flag first.
 */
package br.com.altemex.superquina.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.DTO.GuiaDePagamentoDTO;
import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.ConnErrorDialog;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Guias de pagamento do cambista no periodo (hoje, ou o escolhido no CalendarioActivity); a
 * impressao so e oferecida quando a configuracao "printGuiaPgto" esta ligada.
 */
public class GuiaDePagamentoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Request code for CalendarioActivity; onActivityResult reads the dates only when this code
     * comes back.
     */
    private final int CONSULTAR_DATAS = 1000;
    /**
     * Task id passed to WebServiceAsync; the callbacks ignore it because this screen runs just
     * this one query.
     */
    private final int CONSULTAR_GUIAS = 2000;

    private Toolbar toolbar;
    private ListView listView;
    /**
     * Guides from the last successful reply, in server order. The list rows and imprimir both read
     * it, so printing before any reply produces only the header.
     */
    private List<GuiaDePagamentoDTO.Guia> guias = new ArrayList<>();
    /**
     * Range bounds; only the day part reaches the server, since both are formatted as dd/MM/yyyy.
     */
    private Date dataInicial;
    private Date dataFinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_de_pagamento);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        listView = findViewById(R.id.listView);
        // The print button appears only when the printGuiaPgto setting is on; the list is shown
        // either way.
        findViewById(R.id.btnImprimir).setVisibility(Preferencias.getPrintGuiaPgto() ? View.VISIBLE : View.GONE);

        // Both bounds start as now, so the first query covers a single day, today.
        dataInicial = new Date();
        dataFinal = new Date();
        refresh();
    }

    private void refresh() {
        // Without a network the dialog is shown and nothing is sent, so the previous list and
        // period stay.
        if (!ConnectivityUtils.isConnected(this)) {
            ConnErrorDialog.show(getFragmentManager());
        } else {
            // The subtitle changes before the request, so it shows the asked period even when the
            // query then fails.
            toolbar.setSubtitle("De: " + DataUtils.retornaDataBra(dataInicial) + " até " + DataUtils.retornaDataBra(dataFinal));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.GET);
            httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
            // Connection timeout in milliseconds.
            httpTransferencia.setTimeOutConnection(5000);
            // Needs the login that LoginUsuarioActivity stored in ClasseGlobal; the cambista id
            // ends the path and the period goes as parameters.
            httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao()
                    + "/rest/guias/" + Preferencias.getContextoWS() + "/cambista/" + ((ClasseGlobal) getApplication()).getLogin().getCambista().getId());
            httpTransferencia.addParametro("dataInicial", sdf.format(dataInicial));
            httpTransferencia.addParametro("dataFinal", sdf.format(dataFinal));
            new WebServiceAsync(this, CONSULTAR_GUIAS, "Aguarde, consultando as guias de pagamento...").execute(httpTransferencia);
        }
    }

    public void mudarPeriodo(View view) {
        // The chosen dates come back in onActivityResult under CONSULTAR_DATAS.
        startActivityForResult(new Intent(this, CalendarioActivity.class), CONSULTAR_DATAS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // O calendario devolve as datas escolhidas em ordem; a primeira e a ultima formam o periodo
        if (requestCode == CONSULTAR_DATAS && data != null) {
            List<Date> datas = (List<Date>) data.getSerializableExtra("datas");
            // With one chosen day, the first and last elements are the same, so start equals end;
            // with days 3, 4 and 5 chosen, the period is 3 to 5.
            dataInicial = datas.get(0);
            dataFinal = datas.get(datas.size() - 1);
            refresh();
        }
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String resposta) {
        // The reply is a list of DTOs, each holding its own list of guides.
        List<GuiaDePagamentoDTO> lista = Util.getObjectFromStringJson(resposta,
                new TypeToken<List<GuiaDePagamentoDTO>>() {}.getType());
        // Cleared first so a new period replaces the old rows instead of adding to them.
        guias.clear();
        List<String> textos = new ArrayList<>();
        if (lista != null) {
            for (GuiaDePagamentoDTO dto : lista) {
                // DTOs without guides are skipped and the rest are joined in order, so two DTOs
                // with 2 and 3 guides give 5 rows.
                if (dto.getGuias() != null) guias.addAll(dto.getGuias());
            }
        }
        for (GuiaDePagamentoDTO.Guia guia : guias) {
            // Uses the same text as the printout, with the print marks removed and outer
            // whitespace trimmed, so screen and paper show the same values.
            textos.add(Util.removeCaracteresImpressao(textoGuia(guia)).trim());
        }
        // A fresh adapter is made for each reply; row position i is guias.get(i).
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, textos));
        // An empty reply still replaces the list, leaving it blank, and adds this notice.
        if (guias.isEmpty()) {
            Util.ToastMensagem(this, "Nenhuma guia de pagamento no período!");
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String resposta) {
        // A failed query keeps the previous rows and guias, so printing still uses the last good
        // reply.
        Util.ToastMensagem(this, "Não foi possível consultar as guias de pagamento!");
    }

    /**
     * Uma guia no formato de impressao (48 colunas, com as marcas {b}/{reset}).
     */
    private String textoGuia(GuiaDePagamentoDTO.Guia guia) {
        // getData is read as epoch milliseconds; the header line is bold and {reset} ends it
        // before the money lines.
        String str = "{b}Data: " + DataUtils.retornaDataBra(new Date(guia.getData())) + "   Tickets: " + guia.getQtdTickets() + "{reset}\n";
        str += "Foi: R$ " + Util.decimalFormat(guia.getFoi()) + "\n";
        str += "Feria: R$ " + Util.decimalFormat(guia.getFeria()) + "\n";
        str += "Comissao: R$ " + Util.decimalFormat(guia.getComissao()) + "\n";
        str += "Devia: R$ " + Util.decimalFormat(guia.getDevia()) + "\n";
        str += "Deu: R$ " + Util.decimalFormat(guia.getDeu()) + "\n";
        str += "{b}Deve: R$ " + Util.decimalFormat(guia.getDeve()) + "{reset}\n";
        // Prizes are optional; a guide without them yields only its seven lines.
        if (guia.getPremios() != null) {
            for (GuiaDePagamentoDTO.Premio premio : guia.getPremios()) {
                str += "Premio: concurso " + premio.getIdConcurso() + " ticket " + premio.getIdTicket()
                        + " R$ " + Util.decimalFormat(premio.getValor()) + "\n";
            }
        }
        return str;
    }

    public void imprimir(View view) {
        // Built from the guides already in memory, with no new query; PrinterGenerics turns the
        // marks into printer commands later.
        String strRecibo = "{h}{b}{center}GUIA DE PAGAMENTO\n{reset}";
        strRecibo += "{center}" + DataUtils.retornaDataBra(dataInicial) + " a " + DataUtils.retornaDataBra(dataFinal) + "\n{reset}";
        strRecibo += "Cambista: " + ((ClasseGlobal) getApplication()).getLogin().getCambista().getNome() + "\n";
        // 48 characters, one full line of the 48-column paper; the dashes after each guide have
        // the same width.
        strRecibo += "================================================\n";
        for (GuiaDePagamentoDTO.Guia guia : guias) {
            strRecibo += textoGuia(guia) + "------------------------------------------------\n";
        }
        PrinterData printerData = new PrinterData();
        printerData.setDados(strRecibo);
        Intent intent = new Intent(getApplicationContext(), PreviewPrintActivity.class);
        Bundle bundle = new Bundle();
        // PrinterGenerics reads this same "printerData" key.
        bundle.putSerializable("printerData", printerData);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Marks that the screen left the foreground; onRestart sends the user to login unless
     * something clears this first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // True when nothing cleared the flag after onStop set it.
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "cambista");
            startActivity(intent);
        }
    }

    /**
     * Clears the flag after leaving so the screen shown next does not ask for login.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ClasseGlobal) getApplication()).setInitLogin(false);
    }
}
