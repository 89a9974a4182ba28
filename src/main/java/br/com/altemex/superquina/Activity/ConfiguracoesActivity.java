/*
 * Settings screen that shows stored preferences for the web-service address parts, terminal ID,
 * print title and printer options, and lets the user change them. Text values go through one
 * shared input dialog keyed by a type string. Most of them are committed to Preferencias at once,
 * while the authentication context and the application service are first checked with an
 * asynchronous GET. The outcome of that check arrives in the two web-service listener callbacks,
 * which save the value and set a status icon. Each switch writes and commits its preference on
 * every change. The same application-level login flag as other screens forces a "usuario" login
 * when the screen is created or restarted while it is set.
 */
package br.com.altemex.superquina.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.PrinterDatecs.DeviceListActivity;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.DownloadFileAsyncTask;
import br.com.altemex.superquina.WebServices.WebServiceAsync;

import java.io.File;

public class ConfiguracoesActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener{

    private AlertDialog dialoginputvalor;
    /**
     * Status icons that the web-service callbacks switch to an online or offline image once a
     * context or service check finishes.
     */
    private ImageView chkContexto;
    private ImageView chkServicoAplicacao;
    private TextView txtContextoWS;
    private TextView txtServicoAplicacao;
    private TextView txtTerminalID;
    private TextView txtDominioWS;
    private TextView txtSubDominioWS;
    private TextView txtPortaWS;
    private TextView txtTituloImpressao;
    private Switch switchProtocoloWS;
    private Switch switchPrinter;
    private Switch switchSharePrinted;
    private Switch switchTamanhoPapel;
    private Switch switchPrintGuiaPgto;
    private Switch switchLogo;
    private Switch switchCodigoBarras;
    private TextView txtVersaoTarefa;
    private TextView txtVersaoApp;

    private TextView impressoraConfigurada;

    /**
     * Task IDs passed to WebServiceAsync; the callbacks compare against them to tell which of the
     * two checks answered.
     */
    final private int CONTEXTO_AUTENTICACAO = 1000;
    final private int SERVICO_APLICACAO = 2000;

    private Boolean restart = false;

    /**
     * Request code for the device list screen; onActivityResult acts only on this value.
     */
    private static final int REQUEST_GET_DEVICE = 0;
    /**
     * Its value matches the literal key read back in onActivityResult, so changing one without the
     * other breaks the printer result.
     */
    public static String PREF_DEVICE_ADDRESS = "device_address";
    public static String PREF_DEVICE_NAME = "device_name";

    ProgressDialog p_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Launching login does not stop onCreate, so the settings screen is still built underneath
        // the login screen.
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "usuario");
            startActivity(intent);
        }

        // Must run before any Preferencias getter below reads a stored value.
        Preferencias.init(this);
        txtContextoWS = findViewById(R.id.txtContextoWS);
        txtServicoAplicacao = findViewById(R.id.txtServicoAplicacao);
        txtTerminalID = findViewById(R.id.txtTerminalID);
        txtDominioWS = findViewById(R.id.txtDominioWS);
        txtSubDominioWS = findViewById(R.id.txtSubDominioWS);
        txtPortaWS = findViewById(R.id.txtPortaWS);
        txtTituloImpressao = findViewById(R.id.txtTituloImpressao);

        txtContextoWS.setText(Preferencias.getContextoWS());
        txtServicoAplicacao.setText(Preferencias.getServicoAplicacao());
        txtTerminalID.setText(Preferencias.getTerminalId());
        txtDominioWS.setText(Preferencias.getDominioWS());
        txtSubDominioWS.setText(Preferencias.getSubDominioWS());
        txtPortaWS.setText(Preferencias.getPortaWS());
        txtTituloImpressao.setText(Preferencias.getTituloImpressao());
        txtVersaoTarefa = findViewById(R.id.txtVersaoTarefa);

        txtVersaoApp = findViewById(R.id.txtVersaoApp);
        txtVersaoApp.setText("Versão App: " + Preferencias.getVersaoApp());

        txtVersaoTarefa.setText("Versão da tarefa: " + Preferencias.getVersaoTarefa());

        chkContexto = findViewById(R.id.chkContexto);
        chkServicoAplicacao = findViewById(R.id.chkServicoAplicacao);

        impressoraConfigurada = findViewById(R.id.impressoraConfigurada);
        impressoraConfigurada.setText(Preferencias.getNamePrint());

        initControls();

        // The logo path stays null until a login has set it; the image is shown only when that
        // file exists and is readable.
        if (((ClasseGlobal)getApplicationContext()).getPathLogo()!=null) {
            File imgFile = new File(((ClasseGlobal)getApplicationContext()).getPathLogo());

            if(imgFile.canRead()){
                ImageView myImage = findViewById(R.id.imgLogoPrint);
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                myImage.setImageBitmap(myBitmap);
            }
        }

    }
    private void initControls()
    {
        // Botao Protocolo Web Service
        switchProtocoloWS = findViewById(R.id.switchProtocoloWS);
        switchProtocoloWS.setChecked(!"https://".equals(Preferencias.getProtocoloWS()));
        switchProtocoloWS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setProtocoloWS(isChecked ? "http://" : "https://");
                Preferencias.commit();

                // The base URL is rebuilt from the current protocol, sub-domain, domain and port
                // so that the stored URL follows the toggle at once.
                String sUrlWS = Util.getURLWebService(Preferencias.getProtocoloWS(),Preferencias.getSubDominioWS(), Preferencias.getDominioWS(), Preferencias.getPortaWS());

                Log.i("SuperQuina", sUrlWS);

                Preferencias.setUrlWS(sUrlWS);
                Preferencias.commit();

            }
        });
        switchSharePrinted = findViewById(R.id.switchSharePrinted);
        switchSharePrinted.setChecked(Preferencias.getSharePrinted());
        switchSharePrinted.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setSharePrinted(isChecked);
                Preferencias.commit();

            }
        });
        switchPrinter = findViewById(R.id.switchPrinter);
        switchPrinter.setChecked(Preferencias.getImprimirTicket());
        switchPrinter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setImprimirTicket(isChecked);
                Preferencias.commit();

            }
        });
        switchTamanhoPapel = findViewById(R.id.switchTipoPapel);
        // Any stored size other than 32 shows as checked; the first toggle then overwrites it with
        // 48 or 32.
        switchTamanhoPapel.setChecked((Preferencias.getTamanhoPapel() != 32 ? true:false));
        switchTamanhoPapel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setTamanhoPapel((isChecked ? 48 : 32));
                Preferencias.commit();

            }
        });
        switchPrintGuiaPgto = findViewById(R.id.switchPrintGuiaPgto);
        switchPrintGuiaPgto.setChecked(Preferencias.getPrintGuiaPgto());
        switchPrintGuiaPgto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setPrintGuiaPgto(isChecked);
                Preferencias.commit();

            }
        });
        switchLogo = findViewById(R.id.switchLogo);
        switchLogo.setChecked(Preferencias.getImprimeLogo());
        switchLogo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setImprimeLogo(isChecked);
                Preferencias.commit();

            }
        });
        switchCodigoBarras = findViewById(R.id.switchCodigoBarras);
        switchCodigoBarras.setChecked(Preferencias.getCodigoBarras());
        switchCodigoBarras.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferencias.setCodigoBarras(isChecked);
                Preferencias.commit();

            }
        });
    }

    /**
     * Builds and shows the input dialog for one setting, prefilled with valorDefault. The type
     * string picks the title, message and save branch; an unknown type gets no title or message
     * and ends in the error toast on confirm.
     */
    private void dialogSolicitarValor(final String tipo, final String valorDefault)
    {
        View inputValor = getLayoutInflater().inflate(R.layout.dialoginputvalor, null);
        final EditText valorView = inputValor.findViewById(R.id.valor);
        valorView.setText(valorDefault);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if ("contextoWS".equals(tipo))
        {
            alert.setTitle("Informe o contexto de autenticação");
            alert.setMessage("Por favor, digite o contexto da aplicação:");
        }
        else if ("dominioWS".equals(tipo))
        {
            alert.setTitle("Informe o domínio");
            alert.setMessage("Por favor, digite o domínio da aplicação:");
        }
        else if ("servicoAplicacao".equals(tipo))
        {
            alert.setTitle("Informe o Serviço");
            alert.setMessage("Por favor, digite o serviço da aplicação:");
        }
        else if ("subDominioWS".equals(tipo))
        {
            alert.setTitle("Informe o sub-domínio");
            alert.setMessage("Por favor, digite o sub-domínio da aplicação:");
        }
        else if ("portaWS".equals(tipo))
        {
            alert.setTitle("Informe a porta");
            alert.setMessage("Por favor, digite a porta da aplicação:");
        }
        else if ("terminalID".equals(tipo))
        {
            alert.setTitle("Informe o terminal ID:");
            alert.setMessage("Por favor, digite o número do Terminal:");
        }
        else if ("tituloImpressao".equals(tipo))
        {
            alert.setTitle("Informe o Titulo para Impressão:");
            alert.setMessage("Por favor, digite o Título para Impressão:");
        }
        alert.setView(inputValor);
        alert.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String valor = valorView.getText().toString();
                restart=true;
                // Domain, sub-domain and port are saved as entered, including an empty value, and
                // the stored base URL is not rebuilt here; that happens only on a protocol toggle
                // or a successful context check.
                if ("dominioWS".equals(tipo))
                {
                    Preferencias.setDominioWS(valor);
                    Preferencias.commit();
                    txtDominioWS.setText(valor);
                }
                else if ("subDominioWS".equals(tipo))
                {
                    Preferencias.setSubDominioWS(valor);
                    Preferencias.commit();
                    txtSubDominioWS.setText(valor);
                }
                else if ("portaWS".equals(tipo))
                {
                    Preferencias.setPortaWS(valor);
                    Preferencias.commit();
                    txtPortaWS.setText(valor);
                }
                else if ("contextoWS".equals(tipo) && !"".equals(valor))
                {
                    // Only the context check tests connectivity first; the service check below is
                    // sent without that test.
                    if (ConnectivityUtils.isConnected(ConfiguracoesActivity.this))
                    {
                        // The label changes before the check, so after a failed check it shows a
                        // value that was never saved.
                        txtContextoWS.setText(valor);
                        String sUrlWS = Util.getURLWebService(Preferencias.getProtocoloWS(),Preferencias.getSubDominioWS(), Preferencias.getDominioWS(), Preferencias.getPortaWS());
                        // The context becomes the last path segment of the check URL: base URL "B"
                        // and context "ctx" give "B/ctx".
                        sUrlWS = sUrlWS + "/" + valor;
                        Log.i("SuperQuina", sUrlWS);
                        HttpTransferencia transferencia = new HttpTransferencia();
                        transferencia.setMethod(HttpCall.Method.GET);
                        transferencia.setUrlDestino(sUrlWS);
                        new WebServiceAsync(ConfiguracoesActivity.this, CONTEXTO_AUTENTICACAO, "Verificando o contexto informado...").execute(transferencia);
                    }
                    else
                    {
                        Util.ToastMensagem(ConfiguracoesActivity.this, "Sem conexão com a internet");
                    }
                }
                else if ("servicoAplicacao".equals(tipo) && !"".equals(valor))
                {
                    txtServicoAplicacao.setText(valor);
                    // The service name takes the sub-domain's place in the host, and the path
                    // "/webservice-<name>/rest/init" is appended. For example, "loja" queries the
                    // "loja" sub-domain at "/webservice-loja/rest/init".
                    String sUrlServicoAplicacao = Util.getURLWebService(Preferencias.getProtocoloWS(),valor, Preferencias.getDominioWS(), Preferencias.getPortaWS());
                    HttpTransferencia transferencia = new HttpTransferencia();
                    transferencia.setMethod(HttpCall.Method.GET);

                    String sUrlApp = "/webservice-" + valor + "/rest/init";
                    transferencia.setUrlDestino(sUrlServicoAplicacao + sUrlApp);
                    Log.i("SuperQuina", transferencia.getUrlDestino());
                    new WebServiceAsync(ConfiguracoesActivity.this, SERVICO_APLICACAO, "Verificando o contexto informado...").execute(transferencia);

                }
                else if ("terminalID".equals(tipo) && !"".equals(valor))
                {
                    Preferencias.setTerminalId(valor);
                    Preferencias.commit();
                    txtTerminalID.setText(valor);

                }
                else if ("tituloImpressao".equals(tipo))
                {
                    Preferencias.setTituloImpressao(valor);
                    Preferencias.commit();
                    txtTituloImpressao.setText(valor);

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Erro: Valor informado é inválido!",Toast.LENGTH_SHORT).show();
                }

            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!",Toast.LENGTH_SHORT).show();
            }
        });
        dialoginputvalor = alert.create();
        dialoginputvalor.show();
    }

    /**
     * Opens the printer device list with an empty address extra; the picked device comes back
     * through onActivityResult.
     */
    public void configurarImpressora(View view) {
        Intent intent = new Intent(getApplicationContext(),
                DeviceListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(PREF_DEVICE_ADDRESS, "");
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_GET_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the device list updates the label, and it shows the returned
        // address rather than a device name. Nothing is written to Preferencias here.
        if (requestCode == REQUEST_GET_DEVICE) {
            if (resultCode == RESULT_OK) {
                String address = data
                        .getStringExtra("device_address");
                impressoraConfigurada.setText(address);


            }
        }
    }

    /**
     * Clears the login flag so leaving settings by back does not itself demand a login, and
     * returns RESULT_OK with a "configuracao" message on the intent that started this screen.
     */
    @Override
    public void onBackPressed() {
        ((ClasseGlobal)getApplication()).setInitLogin(false);
        Intent returnIntent = getIntent();
        returnIntent.putExtra("configuracao","Configuração alterada!");
        setResult(RESULT_OK,returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Marks that the app left the foreground; onRestart and onCreate read this to force a
        // login.
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("SuperQuina", "onRestart");
        if (((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "usuario");
            startActivity(intent);
        }
    }

    /**
     * These handlers take a View, the form layout click handlers require, and each opens the
     * shared dialog with the field's current text as the default value.
     */
    public void abrirContextoWS(View view)
    {
        dialogSolicitarValor("contextoWS", txtContextoWS.getText().toString());
    }

    public void abrirServicoAplicacao(View view)
    {
        dialogSolicitarValor("servicoAplicacao", txtServicoAplicacao.getText().toString());
    }

    public void abrirTerminalID(View view)
    {
        dialogSolicitarValor("terminalID", txtTerminalID.getText().toString());
    }

    public void abrirDominioWS(View view)
    {
        dialogSolicitarValor("dominioWS", txtDominioWS.getText().toString());
    }


    public void abrirSubDominioWS(View view)
    {
        dialogSolicitarValor("subDominioWS", txtSubDominioWS.getText().toString());
    }

    public void abrirPortaWS(View view)
    {
        dialogSolicitarValor("portaWS", txtPortaWS.getText().toString());
    }

    public void abrirTituloImpressao(View view)
    {
        dialogSolicitarValor("tituloImpressao", txtTituloImpressao.getText().toString());
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskid, String resposta) {
        Log.i("SuperQuina", resposta);
        if (resposta!=null) {
            if (taskid == CONTEXTO_AUTENTICACAO)
            {

                // The stored base URL leaves out the context, which is saved on its own and
                // trimmed. The check URL, by contrast, used the untrimmed text.
                String sUrlWS = Util.getURLWebService(Preferencias.getProtocoloWS(),Preferencias.getSubDominioWS(), Preferencias.getDominioWS(), Preferencias.getPortaWS());

                Log.i("SuperQuina", sUrlWS);

                Preferencias.setUrlWS(sUrlWS);
                Preferencias.setContextoWS(txtContextoWS.getText().toString().trim());
                Preferencias.commit();
                Drawable draw = getResources().getDrawable(android.R.drawable.presence_online);
                chkContexto.setImageDrawable(draw);
            }
            else if (taskid == SERVICO_APLICACAO)
            {
                // The service URL stored here is the host built with the service name as
                // sub-domain, without the "/webservice-…/rest/init" path that was checked.
                String sUrlWS = Util.getURLWebService(Preferencias.getProtocoloWS(),txtServicoAplicacao.getText().toString(), Preferencias.getDominioWS(), Preferencias.getPortaWS());
                Log.i("SuperQuina", sUrlWS);
                Preferencias.setUrlServicoAplicacao(sUrlWS);
                Preferencias.setServicoAplicacao(txtServicoAplicacao.getText().toString().trim());
                Preferencias.commit();
                Drawable draw = getResources().getDrawable(android.R.drawable.presence_online);
                chkServicoAplicacao.setImageDrawable(draw);
            }
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskid, String resposta) {
        Drawable draw = getResources().getDrawable(android.R.drawable.presence_offline);

        if (taskid==CONTEXTO_AUTENTICACAO) chkContexto.setImageDrawable(draw);
        else if (taskid==SERVICO_APLICACAO) chkServicoAplicacao.setImageDrawable(draw);

        MensagemAlerta.show(this, R.drawable.ic_info, "Mensagem do Sistema", "O contexto informado não é valido!");
    }

     /**
      * Downloads the logo only when the file cannot be read and a login exists; the download runs
      * in the background and a failure is told to the user. The image view is then filled from
      * whatever file is there; if it is still missing, the decoded bitmap is null.
      */
     public void baixarPrinterLogo(View view) {
        // Without a logo path nothing can be downloaded or shown, so the method stops after asking
        // the user to log in.
        if(((ClasseGlobal)getApplicationContext()).getPathLogo() == null){
            Util.ToastMensagem(this, "Você precisa efetuar o login uma única vez.");
            return;
        }
        // Declared final so the download callback can read it after this method has returned.
        final File imgFile = new File(((ClasseGlobal)getApplicationContext()).getPathLogo());

        if(!imgFile.canRead()){
            if(((ClasseGlobal) getApplication()).getLogin() != null) {
                String urlLogoPrint = ((ClasseGlobal) getApplication()).getLogin().getUrlLogoPrint();
                Log.i("SuperQuina", "urlLogoPrint: " + urlLogoPrint);
                Log.i("SuperQuina", "pathLogo: " + ((ClasseGlobal)getApplication()).getPathLogo());
                // onPostExecute runs on the main thread once the download ends, so it can update
                // the image view directly.
                new DownloadFileAsyncTask() {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        if(!result) {
                            Util.ToastMensagem(ConfiguracoesActivity.this, "Não foi possível baixar o logo!");
                        }
                        ImageView myImage = findViewById(R.id.imgLogoPrint);
                        myImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                    }
                }.execute(urlLogoPrint, ((ClasseGlobal)getApplication()).getPathLogo());
                // Returning here leaves the display to the callback, so the image is not decoded
                // before the download has written it.
                return;
            } else {
                Util.ToastMensagem(this, "Você precisa efetuar o login uma única vez.");
            }
        }
        ImageView myImage = findViewById(R.id.imgLogoPrint);
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        myImage.setImageBitmap(myBitmap);
     }
}
