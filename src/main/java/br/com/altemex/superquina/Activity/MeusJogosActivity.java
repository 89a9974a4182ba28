/*
 * Lists the logged-in seller's tickets for a date range, lets the user show only prize-winning
 * ones, checks single tickets by QR scan or manual entry, and pays prizes with a printed receipt.
 * Each request-code constant serves both as an activity request code and as a WebServiceAsync task
 * id, so onActivityResult and onWebServiceReceiveSucesso branch on the same values. A menu choice
 * opens the calendar, scanner or input dialog. That leads to refresh or consultarControle, whose
 * HTTP reply comes back in onWebServiceReceiveSucesso, where the two shared lists and the adapter
 * are updated, or, for a prize query, a payment is confirmed and requested. A flag on the
 * application object, set in onStop and read in onRestart, decides whether a login screen opens on
 * return.
 */
package br.com.altemex.superquina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.altemex.superquina.Adapter.MeusJogosAdapter;
import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.ConnErrorDialog;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.altemex.superquina.Util.RepositorioImpressao;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeusJogosActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener, AdapterView.OnItemClickListener{

    /**
     * Five distinct codes, used both as startActivityForResult codes and as WebServiceAsync task
     * ids. They must stay distinct from each other and from the print preview code 100, or replies
     * would be routed to the wrong branch.
     */
    private final int CONSULTAR_DATAS = 1000;
    private final int CONSULTAR_VOLANTE = 2000;
    private final int CONSULTAR_PREMIO = 3000;
    private final int CAMERA_PERMISSION = 4000;
    private final int PAGAR_PREMIO = 5000;

    private String contextoWS;

    /**
     * Full listing from the last date or volante query; resumoVendasDTOsPremiados is rebuilt from
     * it on every such reply and holds only entries with a prize above zero.
     */
    private List<ResumoVendasDTO> resumoVendasDTOs;
    private List<ResumoVendasDTO> resumoVendasDTOsPremiados;

    private boolean inProgress;
    private ListView listView;
    private MeusJogosAdapter adapter;
    /**
     * Hold the last values typed in the manual-entry dialog.
     */
    private String ticket;
    private String codigo;
    private String cambistaId;
    private String cambistaNome;
    private String pontoNome;
    private AlertDialog dialoginputvalor;
    /**
     * Range shown in the subtitle and passed to the print repository; replaced only when the
     * calendar returns dates.
     */
    private Date dataInicial;
    private Date dataFinal;

    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo_de_vendas);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle("Sub-title");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Preferencias.init(this);
        contextoWS = Preferencias.getContextoWS();

        cambistaId = String.valueOf(((ClasseGlobal) getApplication()).getLogin().getId());
        cambistaNome = ((ClasseGlobal) getApplication()).getLogin().getNome();
        pontoNome = ((ClasseGlobal) getApplication()).getLogin().getPonto().getNome();

        // Both ends start as the current moment, so the first listing covers today only.
        dataInicial = new Date();
        dataFinal = new Date();

        setarActionBar(dataInicial, dataFinal);

        adapter = new MeusJogosAdapter(this);

        View content = findViewById(R.id.id_content_resumo_de_vendas);
        listView = content.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Starts the first listing request; its reply fills the list through
        // onWebServiceReceiveSucesso.
        refresh(new Date(), new Date());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_meus_jogos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlike the other branches, this one does not return true and falls through to
        // super.onOptionsItemSelected.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        else if (item.getItemId() == R.id.action_mudar_data) {
            Intent intent = new Intent(this, CalendarioActivity.class);
            startActivityForResult(intent, CONSULTAR_DATAS);
            return true;
        }
        else if (item.getItemId() == R.id.menu_todos) {
            // Switches the adapter between the full and the prize-only list without a new request;
            // both lists come from the last listing reply.
            adapter.setResumos(resumoVendasDTOs);
            adapter.notifyDataSetChanged();
            return true;
        }
        else if (item.getItemId() == R.id.menu_somente_premiados) {
            adapter.setResumos(resumoVendasDTOsPremiados);
            adapter.notifyDataSetChanged();
            return true;
        }
        else if (item.getItemId() == R.id.menu_conferir_manualmente) {
            // Manual and camera checks share CONSULTAR_VOLANTE, so their reply replaces the
            // listing; the prize entries use CONSULTAR_PREMIO and leave it untouched.
            dialogEntradaManual(CONSULTAR_VOLANTE);
            return true;
        }
        else if (item.getItemId() == R.id.menu_conferir_via_camera) {
           lerCodigo(CONSULTAR_VOLANTE);
           return true;
        }
        else if (item.getItemId() == R.id.menu_premio_manual) {
            dialogEntradaManual(CONSULTAR_PREMIO);
            return true;
        }
        else if (item.getItemId() == R.id.menu_premio_via_camera) {
            lerCodigo(CONSULTAR_PREMIO);
            return true;
        }
        else if (item.getItemId() == R.id.imprimir) {
            // Prints whatever list the adapter currently holds, so the prize-only filter, when
            // active, limits the printout too.
            PrinterData printerData = new PrinterData();
            printerData.setDados(RepositorioImpressao.retornaPrintResumoDeVendas(this, adapter.getResumos(), dataInicial, dataFinal));
            Intent intent = new Intent(getApplicationContext(), PreviewPrintActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("printerData", printerData);
            intent.putExtras(bundle);
            startActivityForResult(intent, 100);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * ACAO becomes the scanner's request code, which is how onActivityResult tells a volante check
     * from a prize query.
     */
    public void lerCodigo(final int ACAO){

        // The scanner opens only when Util.pedirPermissao returns true for the camera permission.
        if (Util.pedirPermissao(this, android.Manifest.permission.CAMERA, CAMERA_PERMISSION))
        {
            ((ClasseGlobal) getApplication()).setInitLogin(false);

            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setPrompt("Posicione o código na câmera");
            integrator.setBeepEnabled(false);
            integrator.setOrientationLocked(false);
            integrator.setCameraId(0);
            integrator.setRequestCode(ACAO);
            integrator.initiateScan();
        }
    }

    private void pedirPermissao() {

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Results arrive with the same code given to startActivityForResult or to the scanner. Codes
     * other than dates and the two scan codes, such as print preview's 100, go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.i("SuperQuina", "requestCode: "+requestCode);
        ((ClasseGlobal) getApplication()).setInitLogin(false);
        // The scans are started with their own request codes, so only those results are parsed as a
        // scan, with the library's default request code.
        IntentResult intentResult = requestCode == CONSULTAR_VOLANTE || requestCode == CONSULTAR_PREMIO
                ? IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data) : null;

        // A null Intent, for example when the calendar is left without choosing, keeps the current
        // range and list.
        if (requestCode == CONSULTAR_DATAS) {
            if (data != null) {
                List<Date> datas = (List<Date>) data.getSerializableExtra("datas");
                // The calendar list must hold at least one date; the first becomes the start and
                // the last the end, so for three picked days the range spans the first to the
                // third.
                dataInicial = datas.get(0);
                dataFinal = datas.get(datas.size() - 1);
                refresh(dataInicial, dataFinal);
            }
        }

        else if (intentResult != null) {

            // Null contents means the scan was cancelled, which only shows a toast.
            if(intentResult.getContents() != null){

                if (!ConnectivityUtils.isConnected(this)) {
                    ConnErrorDialog.show(getFragmentManager());
                }
                else {
                    Log.i("SuperQuina", "consultarControle(intentResult.getContents()): "+intentResult.getContents());
                    // Scanned text goes in with a null codigo, which makes consultarControle read
                    // it as a JSON array of ticket ids.
                    consultarControle(requestCode, intentResult.getContents(),null);
                }
            }
            else{
                Toast.makeText(this, "Operação Cancelada!", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * The dialog's local EditTexts shadow the ticket and codigo fields, so the fields are written
     * through MeusJogosActivity.this.
     */
    private void dialogEntradaManual(final int ACAO) {


        //LayoutInflater para trazer a View do layout "dialoginputticketcodigo.xml" para dentro do alertDialog
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialoginputticketcodigo, null);

        final EditText ticket = view.findViewById(R.id.ticket);
        final EditText codigo = view.findViewById(R.id.codigo);

        ticket.setInputType(InputType.TYPE_CLASS_NUMBER);
        codigo.setInputType(InputType.TYPE_CLASS_NUMBER);

        ticket.setText("");
        codigo.setText("");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Entrada Manual");
        alertDialogBuilder.setMessage("Por favor, entre com os valores abaixo:");
        alertDialogBuilder.setView(view);

        alertDialogBuilder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                MeusJogosActivity.this.ticket = ticket.getText().toString();
                MeusJogosActivity.this.codigo = codigo.getText().toString();

                // The query is refused only when both fields are empty; a single filled field is
                // still sent.
                if("".equals(MeusJogosActivity.this.ticket) && "".equals(MeusJogosActivity.this.codigo)){

                    Toast.makeText(MeusJogosActivity.this, "Dados de pesquisa inválidos!", Toast.LENGTH_SHORT).show();

                }
                else {
                    // EditText text is never null here, so manual entry always takes the
                    // ticket-and-codigo branch of consultarControle.
                    consultarControle(ACAO, MeusJogosActivity.this.ticket, MeusJogosActivity.this.codigo);
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!", Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog is kept in a field, but the button listeners do not use it.
        dialoginputvalor = alertDialogBuilder.create();
        dialoginputvalor.show();

    }

    /**
     * Picks the request form from _codigo: null means _ticket is scanned JSON holding a list of
     * ids, otherwise _ticket and _codigo are sent as two query parameters. Both forms report under
     * the ACAO task id.
     */
    private void consultarControle(final int ACAO, String _ticket, String _codigo){

        if (!ConnectivityUtils.isConnected(this)) {

            ConnErrorDialog.show(getFragmentManager());
        }

        else if(_codigo == null){
            // Gson needs the TypeToken to keep the generic type List<Integer>; a plain List class
            // would lose the element type.
            Type typelistInteger = new TypeToken<List<Integer>>(){}.getType();

            List<Integer> ticketsId = Util.getObjectFromStringJson(_ticket, typelistInteger);

            // Empty or unparseable scan text gives the invalid-code toast and sends no request.
            if(ticketsId != null && ticketsId.size() > 0) {

                String parametroTicketId = "";
                for (Integer ticketId : ticketsId) {
                    // Each id adds "&ticket=N", so [12, 34] builds "&ticket=12&ticket=34". The
                    // substring(1) below drops the leading '&', giving
                    // "tickets?ticket=12&ticket=34".
                    parametroTicketId = parametroTicketId+"&ticket=" + ticketId;
                }

                HttpTransferencia httpTransferencia = new HttpTransferencia();
                httpTransferencia.setMethod(HttpCall.Method.GET);
                httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
                httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/tickets?" + parametroTicketId.substring(1));
                new WebServiceAsync(this, ACAO, "Consultando a aposta na nossa base de dados...").execute(httpTransferencia);
            }

            else{
               Util.ToastMensagem(this, "Leitura do código inválida!");
            }
        }
        else {

            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.GET);
            httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
            httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/tickets");
            // Here the values go through addParametro instead of being written into the URL by
            // hand as in the scan branch.
            httpTransferencia.addParametro("ticket", _ticket);
            httpTransferencia.addParametro("codigo", _codigo);
            new WebServiceAsync(this, ACAO, "Consultando a aposta na nossa base de dados...").execute(httpTransferencia);
        }
    }

    /**
     * Only the toolbar text changes; the dataInicial and dataFinal fields are not touched.
     */
    private void setarActionBar(Date dataInicial, Date dataFinal){
        toolbar.setTitle("Meus Jogos");
        toolbar.setSubtitle("De: "+DataUtils.retornaDataBra(dataInicial)+" até "+DataUtils.retornaDataBra(dataFinal));
    }

    /**
     * Opens the ticket preview with the clicked adapter entry passed as the "ticket" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ((ClasseGlobal) getApplication()).setInitLogin(false);

        Intent intent = new Intent(this, PreviewApostasActivity.class);
        intent.putExtra("ticket", adapter.getItem(i));
        startActivity(intent);
    }

    /**
     * Without a connection, the subtitle and list keep their old range and contents.
     */
    private void refresh(Date data1, Date data2){

        if (!ConnectivityUtils.isConnected(this)) {
            ConnErrorDialog.show(getFragmentManager());
        }
        else {
            setarActionBar(data1, data2);
            // Dates go to the server as zero-padded day/month/year strings.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String dataInicial = sdf.format(data1);
            String dataFinal = sdf.format(data2);

            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.GET);
            httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
            httpTransferencia.setTimeOutConnection(5000);
            // The listing is scoped by the context from Preferencias and the cambista id of the
            // logged-in user, with a 5000 ms connection timeout.
            httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao()+"/rest/tickets/" + Preferencias.getContextoWS()+"/cambista/"+((ClasseGlobal) getApplication()).getLogin().getCambista().getId());
            httpTransferencia.addParametro("dataInicial", dataInicial);
            httpTransferencia.addParametro("dataFinal", dataFinal);

            // CONSULTAR_DATAS tags this listing reply, so it is handled by the same case as the
            // scan queries in onWebServiceReceiveSucesso.
            new WebServiceAsync(this, CONSULTAR_DATAS, "Aguarde, verificando as vendas...").execute(httpTransferencia);
        }

    }

    /**
     * Dates, volante and prize replies share one JSON list parse and differ only in what is done
     * with it. The pay reply is a single object that leads to the receipt preview.
     */
    @Override
    public void onWebServiceReceiveSucesso(int taskId, String _result) {

        switch (taskId) {
            case CONSULTAR_DATAS:
            case CONSULTAR_VOLANTE:
            case CONSULTAR_PREMIO:
                // A null reply gives the open-ticket error for all three query kinds; an empty
                // JSON array is not null and goes on to the parse.
                if (_result != null) {
                    Type typelistResumoVendasDTO = new TypeToken<List<ResumoVendasDTO>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The prize query's tickets are kept apart, so the listing shown and printed stays.
                    List<ResumoVendasDTO> resumos = gson.fromJson(_result, typelistResumoVendasDTO);

                    // A prize query needs at least one entry; only the first entry's payment
                    // timestamp and id are checked, but the prize is summed over all entries.
                    if (taskId == CONSULTAR_PREMIO) {
                        if (resumos.isEmpty()) {
                            Util.ToastMensagem(this, "Não foi possivel abrir o ticket");
                        } else if (resumos.get(0).getDatahoraPagamento() > 0) {
                            Util.ToastMensagem(this, "Premio já pago, impossível continuar!");
                        } else {
                            BigDecimal premio = BigDecimal.ZERO;
                            // Sums every entry's prize, so entries of 10.00, 0 and 5.50 give
                            // 15.50, which is above zero and leads to the payment question.
                            for (ResumoVendasDTO resumo : resumos) premio = premio.add(resumo.getPremio());
                            if (premio.compareTo(BigDecimal.ZERO) > 0) {
                               solicitarPermissaoPagamentoPremio(resumos.get(0).getId(), premio);
                            } else {
                                Util.ToastMensagem(this, "Ticket não premiado!");
                            }
                        }
                    } else {
                        // Volante checks and date listings both replace the whole listing, so a
                        // scanned check shows only the returned tickets until the next date query.
                        resumoVendasDTOs = resumos;

                        resumoVendasDTOsPremiados = new ArrayList<>();

                        for (ResumoVendasDTO item : resumoVendasDTOs){
                            if (item.getPremio().compareTo(BigDecimal.ZERO) > 0){
                                resumoVendasDTOsPremiados.add(item);
                            }
                        }

                        // The full list is shown after each refresh, even if the prize-only filter
                        // was chosen before.
                        adapter.setResumos(resumoVendasDTOs);
                        adapter.notifyDataSetChanged();
                    }

                }
                else {
                    Util.ToastMensagem(this, "Não foi possivel abrir o ticket");
                }
                break;
            // The pay endpoint's reply is parsed as one ResumoVendasDTO for the receipt; an empty
            // body or a failed parse gives the same receipt error.
            case PAGAR_PREMIO:

                if(!"".equals(_result)) {
                    ResumoVendasDTO vendasDTO = Util.getObjectFromStringJson(_result, new TypeToken<ResumoVendasDTO>() {}.getType());
                    if(vendasDTO != null){
                        PrinterData printerData = new PrinterData();
                        printerData.setDados(RepositorioImpressao.imprimirReciboTicketPremiado(this, vendasDTO, ((ClasseGlobal)getApplicationContext()).getLogin()));
                        Intent intent = new Intent(getApplicationContext(), PreviewPrintActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("printerData", printerData);
                        intent.putExtras(bundle);
                        // Request code 100 is not handled in onActivityResult, so the preview's
                        // result goes to super.
                        startActivityForResult(intent, 100);
                    }
                    else {
                        Util.ToastMensagem(this, "Não foi possível imprimir o comprovante!");
                    }
                }
                else {
                    Util.ToastMensagem(this, "Não foi possível imprimir o comprovante!");
                }
                break;
        }
    }

    /**
     * The GET request to the ticket's pagar path is sent only when Util.getYesNoWithExecutionStop
     * returns true for the shown total; its reply arrives as PAGAR_PREMIO.
     */
    private void solicitarPermissaoPagamentoPremio(int ticketId, BigDecimal vlPremio){
        if(Util.getYesNoWithExecutionStop("Total ticket premiado: "+ Util.numberFormat(vlPremio), "Deseja autenticar e pagar o ticket premiado?", this)){
            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.GET);
            httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao()+"/rest/tickets/" + ticketId + "/pagar");

            new WebServiceAsync(this, PAGAR_PREMIO, "Aguarde, efetuando pagamento do prêmio...").execute(httpTransferencia);
        }
    }

    /**
     * Only a failed payment shows a message here; errors from listing, volante and prize queries
     * produce nothing in this method.
     */
    @Override
    public void onWebServiceReceiveErro(int taskId, String _erro) {
        if(taskId == PAGAR_PREMIO){
            Util.ToastMensagem(this, "Não foi possível efetuar o pagamento do prêmio!");
        }
    }

    /**
     * Marks the app for a new login each time this screen stops; onRestart reads the flag.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the flag is set, the login screen opens with the "cambista" login type on top of
        // this activity, which stays in the back stack.
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent i = new Intent(this, LoginUsuarioActivity.class);
            i.putExtra("tipoLogin", "cambista");
            startActivity(i);
        }
    }

    /**
     * The flag is cleared after super, and finish() then closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ClasseGlobal)getApplication()).setInitLogin(false);
        finish();
    }
}
