/*
 * Runs a device's first activation and user sign-up. It gets web-service settings from an
 * activation-code POST, a scanned QR JSON or fixed test values, and saves them in Preferencias
 * before the user registers. Every network request goes through enviarDadosWebservice.
 * WebServiceAsync replies arrive in onWebServiceReceiveSucesso or onWebServiceReceiveErro, where
 * they are told apart by the request constants. Sign-up is a fixed chain: register the user, then
 * register the PayWallet account with the same nickname, phone and password, then post a bonus of
 * 5, then notify and finish. An empty Preferencias.getContextoWS() is the shared marker for an
 * unconfigured device, and the last known location decides whether test settings are applied and
 * whether the entry buttons show.
 */
package br.com.altemex.superquina.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import br.com.altemex.superquina.DTO.LoginDTO;
import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Ativacao;
import br.com.jaltero.contavirtual.Modelo.Cidade;
import br.com.altemex.superquina.Modelo.Configuracoes;
import br.com.altemex.superquina.Modelo.PagarPayWallet;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.ConnErrorDialog;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class AtivacaoRegistroActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * The first six codes tag WebServiceAsync requests or startActivityForResult calls. The
     * permission codes route onRequestPermissionsResult, and the last code is passed to
     * Util.checkPlayServices. The web-service callbacks tell requests apart only by these values,
     * so they must stay distinct.
     */
    private final int SALVAR_USUARIO_SISTEMA      = 100;
    private final int LOGAR_USUARIO_PAYWALLET     = 200;
    private final int CONFIGURACAO                = 300;
    private final int BUSCAR_CODIGO_ATIVACAO      = 400;
    private final int CADASTRO_PAYWALLET          = 500;
    private final int BONUS_PROMOCIONAL           = 600;
    private final int PERMISSAO_CAMERA            = 1000;
    private final int ACCESS_FINE_LOCATION_CODE   = 2000;
    private final int ACCESS_COARSE_LOCATION_CODE = 2001;
    private final int PLAY_SERVICES_RESOLUTION_REQUEST = 3000;

    private FusedLocationProviderClient fusedLocationClient;

    /**
     * linearRegistro holds the activation step and linearCadastro the sign-up form. Every place
     * that toggles them (onCreate, criarUsuario, onActivityResult) shows one and hides the other.
     */
    private LinearLayout linearCadastro, linearRegistro;
    private EditText txtTelefone, txtApelido, txtSenha, txtConfirmacao;
    private Button btnEnviar, btnCriarUsuario, btnJahSouCadastrado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the phone mask and shows the activation panel, firing the initial activation
        // lookup when no web-service context is stored yet. It then checks Play Services, asks for
        // fine location and makes a first location read.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ativacao_registro);

        Preferencias.init(this);

        this.txtTelefone  = findViewById(R.id.telefone);

        // Cria um formatador de númreo de telefone
        String mascaraTelefone = "(NN) NNNNN-NNNN";
        // A complete mask is 15 characters: 4 mask symbols plus 11 digits. enviarDados relies on
        // that exact length.
        SimpleMaskFormatter smf = new SimpleMaskFormatter(mascaraTelefone);
        MaskTextWatcher mtw = new MaskTextWatcher(txtTelefone, smf);
        txtTelefone.addTextChangedListener(mtw);

        // Pega a posição de edição atual para movê-la para o final do texto
        int current_position = txtTelefone.getText().length();
        txtTelefone.setSelection(current_position);

        //TODO: Carrega os componentes auxiliari;
        this.linearRegistro = findViewById(R.id.linearRegistro);
        this.linearCadastro = findViewById(R.id.linearCadastro);
        this.txtApelido     = findViewById(R.id.apelido);
        this.txtSenha       = findViewById(R.id.senha);
        this.txtConfirmacao = findViewById(R.id.confirmacao);
        this.linearRegistro.setVisibility(View.VISIBLE);
        this.linearCadastro.setVisibility(View.GONE);

        this.btnEnviar = findViewById(R.id.btnEnviar);

        this.btnCriarUsuario = findViewById(R.id.btnCriarUsuario);
        this.btnJahSouCadastrado = findViewById(R.id.btnJahSouCadastrado);

        // Buscar as configurações
        if ("".equals(Preferencias.getContextoWS())) {
            enviarDadosWebservice("http://tarefas.servidor.example/tarefas/ativacao", "INCICIAL", BUSCAR_CODIGO_ATIVACAO);
        }

        Util.checkPlayServices(this, PLAY_SERVICES_RESOLUTION_REQUEST);
        Util.pedirPermissao(this, Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOCATION_CODE);
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // The permission request above may still be pending, so this read only gets past the
        // permission check if permission was granted earlier. Otherwise onRequestPermissionsResult
        // repeats it after the grant.
        this.receberLocalizacao(null);

    }

    /**
     * Asks for a numeric activation code and, on Confirmar, posts it to the activation endpoint
     * under BUSCAR_CODIGO_ATIVACAO. If the code is empty after
     * Util.removeCaracteresInvalidosDoValor, nothing is sent.
     */
    public void dialogCodigoAtivacao(View v) {

        //TODO: Monta o dialog que guarda o valor a ser inserido
        View view = getLayoutInflater().inflate(R.layout.dialoginputvalor, null);
        final EditText valorView = view.findViewById(R.id.valor);
        valorView.setInputType(InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Número da Ativação");
        dialog.setIcon(R.drawable.ic_carteira);
        dialog.setMessage("Por favor, informe o número da sua ativação:");
        dialog.setCancelable(true);
        dialog.setView(view);
        dialog.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String codigoAtivacao = Util.removeCaracteresInvalidosDoValor(valorView.getText().toString());
                if (!"".equals(codigoAtivacao)) {
                    enviarDadosWebservice("http://tarefas.servidor.example/tarefas/ativacao", codigoAtivacao, BUSCAR_CODIGO_ATIVACAO);
                }

            }
        });
        dialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog alerta = dialog.create();
        alerta.show();

    }

    /**
     * Serves both as a click handler and as an internal call; the view argument is ignored. It
     * reads the fused provider's last known location, which is null when the device has no recent
     * fix, and in that case shows the enable-location panel instead.
     */
    public void receberLocalizacao(View view) {

        // Sem permissão de localização não há o que consultar
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        this.fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            ((LinearLayout) findViewById(R.id.linearLayoutHabilitarLocalizacao)).setVisibility(View.GONE);
                            // Fora do Rio de Janeiro e sem configuração, usa a configuração de teste
                            Cidade cidade = Util.getCityByLocation(AtivacaoRegistroActivity.this, location);
                            // Test settings are applied only when the city lookup returned a state
                            // that is not this one and nothing has been configured yet. A null
                            // city leaves the settings untouched, and atribuirConfiguracao(null)
                            // also opens the sign-up form.
                            if (cidade != null && !"rio de janeiro".equals(cidade.getEstado().toLowerCase()) && "".equals(Preferencias.getContextoWS())) {
                                atribuirConfiguracao(null);
                            }

                            // Because the test settings above fill in the context, this check
                            // already sees the device as configured. The two entry buttons appear
                            // only for a configured device with no stored login.
                            if (Preferencias.getDadosLogin() == null && !"".equals(Preferencias.getContextoWS())) {
                                btnCriarUsuario.setVisibility(View.VISIBLE);
                                btnJahSouCadastrado.setVisibility(View.VISIBLE);
                            } else {
                                btnCriarUsuario.setVisibility(View.GONE);
                                btnJahSouCadastrado.setVisibility(View.GONE);
                            }
                        } else {
                            ((LinearLayout) findViewById(R.id.linearLayoutHabilitarLocalizacao)).setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    public void lerCodigo(View view) {

        // The result of Util.pedirPermissao gates the scan. When permission still has to be
        // granted, the camera branch of onRequestPermissionsResult calls this method again. The
        // scanned text comes back through onActivityResult.
        if (Util.pedirPermissao(this, Manifest.permission.CAMERA, PERMISSAO_CAMERA)) {
            /// INICIA A INTEGRAÇÃO
            IntentIntegrator intentIntegrator = new IntentIntegrator(this);
            intentIntegrator.setDesiredBarcodeFormats("QR_CODE");
            intentIntegrator.setPrompt("Posicione o código na câmera");
            intentIntegrator.setBeepEnabled(false);
            intentIntegrator.setOrientationLocked(false);
            intentIntegrator.setCameraId(0);
            //Inicia a integração que estatará o SCANNER DO QRCODE que acessará a CAMERA
            intentIntegrator.initiateScan();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A camera grant restarts the scan. A grant for either location code also requests coarse
        // location and retries the location read. Denials only show a toast, and only
        // grantResults[0] is checked, matching one permission per request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSAO_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                lerCodigo(null);
            } else { Util.ToastMensagem(this, "Permissão de acesso a câmera negada!"); }
        } else if (requestCode == ACCESS_FINE_LOCATION_CODE || requestCode == ACCESS_COARSE_LOCATION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.pedirPermissao(this, Manifest.permission.ACCESS_COARSE_LOCATION, ACCESS_COARSE_LOCATION_CODE);
                receberLocalizacao(null);
            } else { Util.ToastMensagem(this, "Permissão de localização não autorizada"); }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ClasseGlobal) getApplication()).setInitLogin(false);

        // parseActivityResult returns null for request codes other than the scanner's. Results
        // from ConfiguracoesActivity (CONFIGURACAO) and PayWalletActivity therefore only clear the
        // init-login flag set above.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            // Null contents means the scan was cancelled, which leads to the "Operação Cancelada!"
            // toast below.
            if (intentResult.getContents() != null) {
                if (!ConnectivityUtils.isConnected(this)) {
                    ConnErrorDialog.show(getFragmentManager());
                } else {
                    Log.i("SuperQuina", "consultarControle(intentResult.getContents()): " + intentResult.getContents());
                    try {

                        // The QR text is read as Ativacao JSON. Unlike atribuirConfiguracao, its
                        // URL fields are stored as given rather than rebuilt, and the tester flag
                        // is left as it was. Malformed JSON goes to the JsonSyntaxException
                        // branch, where only a toast is shown.
                        Type t = new TypeToken<Ativacao>() {}.getType();
                        Ativacao ativacao = new Gson().fromJson(intentResult.getContents(), t);

                        Preferencias.setTerminalId(ativacao.getTerminalId());
                        Preferencias.setProtocoloWS(ativacao.getProtocoloWS());
                        Preferencias.setDominioWS(ativacao.getDominioWS());
                        Preferencias.setSubDominioWS(ativacao.getSubDominioWS());
                        Preferencias.setPortaWS(ativacao.getPortaWS());
                        Preferencias.setContextoWS(ativacao.getContextoWS());
                        Preferencias.setServicoAplicacao(ativacao.getServicoAplicacao());
                        Preferencias.setUrlWS(ativacao.getUrlWS());
                        Preferencias.setUrlServicoAplicacao(ativacao.getUrlServicoAplicacao());
                        Preferencias.commit();

                        Toast.makeText(this, "Configurações ativadas!", Toast.LENGTH_SHORT).show();

                        //TODO:Redirecionamento
                        if (Preferencias.getDadosLogin() == null) {
                            // With no stored login the sign-up form replaces the activation panel;
                            // otherwise the activation panel stays visible.
                            this.linearCadastro.setVisibility(View.VISIBLE);
                            this.linearRegistro.setVisibility(View.GONE);
                        } else {
                            this.linearCadastro.setVisibility(View.GONE);
                            this.linearRegistro.setVisibility(View.VISIBLE);
                        }
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(this, "Erro ao autenticar o aplicativo!", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            } else { Toast.makeText(this, "Operação Cancelada!", Toast.LENGTH_SHORT).show(); }
        }

    }

    // Enviar Cadastro
    public void enviarDados(final View view) {

        // Validações
        if (!"".equals(txtApelido.getText().toString())) {
            // Checks run in order (nickname, phone, password, length, confirmation), and the first
            // failure shows its toast and stops. Only a fully filled mask reaches 15 characters; a
            // 10-digit number stops at 14.
            if (txtTelefone.getText().toString().length() == 15) {
                if (!"".equals(txtSenha.getText().toString())) {
                        // The password must be exactly 4 characters. The empty check just before
                        // it only changes which message is shown.
                        if (txtSenha.getText().toString().length() == 4) {
                            if (txtSenha.getText().toString().equals(txtConfirmacao.getText().toString())) {

                                // The POST goes out only if the user confirms. The body is
                                // LoginDTO JSON with the cleaned phone and BigDecimal.ZERO, sent
                                // to urlWS plus the context path under SALVAR_USUARIO_SISTEMA.
                                if (Util.getYesNoWithExecutionStop("Confirmação de Ativação", "Tem certeza que deseja enviar os dados?", this)) {

                                    String telefone = Util.removeCaracteresInvalidosDoValor(txtTelefone.getText().toString());
                                    String strJSon = Util.convertObjectToJSon((new LoginDTO(txtApelido.getText().toString(), telefone, txtSenha.getText().toString(), BigDecimal.ZERO)));
                                    enviarDadosWebservice(Preferencias.getUrlWS() + "/" + Preferencias.getContextoWS() + "/rest/cambista/cadastrar", strJSon, SALVAR_USUARIO_SISTEMA);

                                } else { Util.ToastMensagem(this, "Operação cancelada pelo usuário!"); }

                            } else { Toast.makeText(this, "A Senha não confere com a confirmação!", Toast.LENGTH_SHORT).show(); }
                        } else { Toast.makeText(this, "A Senha deve ter 4 dígitos!", Toast.LENGTH_SHORT).show(); }
                } else { Toast.makeText(this, "A Senha não dever estar vazia!", Toast.LENGTH_SHORT).show(); }
            } else { Toast.makeText(this, "O Telefone é inválido!", Toast.LENGTH_SHORT).show(); }
        } else { Toast.makeText(this, "O Apelido não dever estar vazio!", Toast.LENGTH_SHORT).show(); }

    }

    /**
     * Builds a JSON POST with a 5000 ms connection timeout, puts strDados under the "dados"
     * parameter and runs it on WebServiceAsync with a progress message. The callbacks below branch
     * on RETORNO. A null strDados sends nothing, so no callback follows.
     */
    private void enviarDadosWebservice(String destino, String strDados, final int RETORNO) {
        if (strDados != null) {
            HttpTransferencia http = new HttpTransferencia();
            http.setMethod(HttpCall.Method.POST);
            http.setContentType(HttpCall.ContentType.JSON);
            http.setTimeOutConnection(5000);
            http.setUrlDestino(destino);

            http.addParametro("dados", strDados);

            new WebServiceAsync(this, RETORNO, "Buscando suas informações em nossa base de dados...").execute(http);
        }
    }

    private void buscarConfiguracaoPeloCodigo() {

    }

    @Override
    public void onWebServiceReceiveSucesso(int retorno, String resposta) {
        Log.i("SuperQuina", resposta);
        if (retorno == SALVAR_USUARIO_SISTEMA) {
            // A null reply ends the chain with nothing shown. The phone, nickname and password are
            // read again from the form fields at reply time, not taken from the payload that was
            // sent.
            if (resposta != null) {

                // Guarda telefone e senha para lembrar o login
                String telefone = Util.removeCaracteresInvalidosDoValor(txtTelefone.getText().toString());
                Preferencias.setLembrarLogin(telefone);
                Preferencias.setLembrarSenha(txtSenha.getText().toString());

                // Guarda a resposta como dados de login
                Preferencias.setDadosLogin(resposta);
                Preferencias.commit();

                // The nickname fills both of the first two DTO fields, followed by the cleaned
                // phone and the same password used for the user.
                CadastroPayWalletDTO cadastroPayWalletDTO = new CadastroPayWalletDTO(txtApelido.getText().toString(),
                        txtApelido.getText().toString(), telefone, txtSenha.getText().toString());

                enviarDadosWebservice("https://homologacao.servidor.example/webservice-jaltero/rest/cadastro/salvar", Util.convertObjectToJSon(cadastroPayWalletDTO), CADASTRO_PAYWALLET);
                Log.i("SuperQuina", "Envio Cadastro PayWallet");
            }
        } else if (retorno == CADASTRO_PAYWALLET) { // CADASTRO PAYWALLET
            Log.i("SuperQuina", "Recebimento Cadastro PayWallet: " + resposta);

            CadastroPayWalletDTO cadastroPayWalletDTO = new Gson().fromJson(resposta, CadastroPayWalletDTO.class);

            // A missing error object and error code 1 both count as success, and only then is the
            // returned DTO stored and the bonus posted. The success toast below shows in every
            // case.
            if (cadastroPayWalletDTO.getErro() == null || cadastroPayWalletDTO.getErro().getCodigo() == 1) {
                Preferencias.setCadastroPayWallet(Util.convertObjectToJSon(cadastroPayWalletDTO));
                Preferencias.commit();

                // Credits a fixed BigDecimal of 5 to the new account id, with the app id in both
                // app positions. This matches the 5,00 amount in the notification sent under
                // BONUS_PROMOCIONAL.
                PagarPayWallet pagarPayWallet = new PagarPayWallet(cadastroPayWalletDTO.getId(),
                        Preferencias.getIdApp(),
                        "C",
                        new BigDecimal(5),
                        Preferencias.getIdApp(),
                        1);

                enviarDadosWebservice("http://homologacao.servidor.example/webservice-jaltero/rest/movimentacaoConta/salvar", Util.convertObjectToJSon(pagarPayWallet), BONUS_PROMOCIONAL);

            }
            Toast.makeText(this, "Dados cadastrais adicionados com êxito!", Toast.LENGTH_SHORT).show();
        } else if (retorno == BONUS_PROMOCIONAL) {

            // Any successful reply to the bonus request, whatever its content, sends a
            // notification whose intent opens MainActivity with CLEAR_TOP, and then this screen
            // finishes.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Util.sendNotification(this,
                    "BÔNUS PROMOCIONAL",
                    "Você acaba de receber um bônus de ativação de R$ 5,00, boa sorte!",
                    "https://cdn.shopify.com/s/files/1/2358/5863/articles/Untitled-1_083467c0-ae9e-46cb-ba86-7af25aa43c32_1200x.jpg?v=1510843029"
                    , intent);

            finish();

        } else if (retorno == BUSCAR_CODIGO_ATIVACAO) {

            // An empty reply means the code matched no settings. Otherwise the JSON is read as
            // Configuracoes and saved through atribuirConfiguracao.
            if (!"".equals(resposta)) {
                Type t = new TypeToken<Configuracoes>() {}.getType();
                Configuracoes configuracoes = Util.getObjectFromStringJson(resposta, t);

                this.atribuirConfiguracao(configuracoes);
            } else {
                MensagemAlerta.show(this, R.drawable.ic_info, "Erro de Ativação", "Não foi possivel recuperar as configurações com o código informado!");
            }
        }
    }

    public void informarConfiguracao(View view) {
        // Sets the ClasseGlobal init-login flag to true only when a context is already stored,
        // then opens ConfiguracoesActivity. When it returns under CONFIGURACAO, onActivityResult
        // only clears that flag.
        if ("".equals(Preferencias.getContextoWS())) {
            ((ClasseGlobal) getApplication()).setInitLogin(false);
        } else {
            ((ClasseGlobal) getApplication()).setInitLogin(true);
        }
        Intent intent = new Intent(getApplicationContext(), ConfiguracoesActivity.class);
        startActivityForResult(intent, CONFIGURACAO);
    }

    /**
     * Saves web-service settings in Preferencias and commits them. Non-null settings mark the
     * device as a non-tester and rebuild both URLs; null writes a fixed test environment and
     * switches to the sign-up form.
     */
    public void atribuirConfiguracao(Configuracoes configuracoes) {
        this.btnEnviar.setTag("teste");
        if (configuracoes != null) {
            Preferencias.setTestador(false);
            Preferencias.setTerminalId(configuracoes.getTerminalId());
            Preferencias.setProtocoloWS(configuracoes.getProtocoloWS());
            Preferencias.setDominioWS(configuracoes.getDominioWS());
            Preferencias.setSubDominioWS(configuracoes.getSubDominioWS());
            Preferencias.setPortaWS(configuracoes.getPortaWS());
            Preferencias.setContextoWS(configuracoes.getContextoWS());
            Preferencias.setServicoAplicacao(configuracoes.getServicoAplicacao());

            // Both URLs come from Util.getURLWebService with the same protocol, domain and port.
            // The application-service URL puts urlServicoAplicacao where the first URL uses the
            // subdomain.
            Preferencias.setUrlWS(Util.getURLWebService(configuracoes.getProtocoloWS(), configuracoes.getSubDominioWS(), configuracoes.getDominioWS(), configuracoes.getPortaWS()));
            Preferencias.setUrlServicoAplicacao(Util.getURLWebService(configuracoes.getProtocoloWS(), configuracoes.getUrlServicoAplicacao(), configuracoes.getDominioWS(), configuracoes.getPortaWS()));
            Preferencias.commit();
        } else {
            // Sem configuração: usa o ambiente de teste
            Preferencias.setTestador(true);
            Preferencias.setTerminalId("1");
            Preferencias.setProtocoloWS("http://");
            Preferencias.setDominioWS("servidor.example");
            Preferencias.setSubDominioWS("homologacao");
            Preferencias.setPortaWS("80");
            Preferencias.setContextoWS("webservice-apuracao");
            Preferencias.setServicoAplicacao("testesuperquina");

            // These two URLs are written literally rather than rebuilt, so they have to agree by
            // hand with the protocol, subdomain, domain and port set just above.
            Preferencias.setUrlWS("http://homologacao.servidor.example:80");
            Preferencias.setUrlServicoAplicacao("http://testesuperquina.servidor.example:80");
            Preferencias.commit();

            this.criarUsuario(null);
        }
    }

    public void criarUsuario(View view) {
        // Shows the sign-up form in place of the activation panel; atribuirConfiguracao also calls
        // it with a null view.
        this.linearCadastro.setVisibility(View.VISIBLE);
        this.linearRegistro.setVisibility(View.GONE);
    }

    /**
     * Leaves through onBackPressed, unlike souCadastrado, which sets RESULT_OK before finishing.
     */
    public void jahSouCadastrado(View view) {
        onBackPressed();
    }

    public void souCadastrado(View view) {
        // With no stored PayWallet registration the user may open PayWalletActivity
        // (LOGAR_USUARIO_PAYWALLET) or decline. Declining, or already having a registration,
        // returns RESULT_OK with the launching intent and finishes.
        if (Preferencias.getCadastroPayWallet() == null) {
            if (Util.getYesNoWithExecutionStop("Cadastro no Pay-Wallet", "Você ainda não tem cadastro no Pay-Wallet, gostaria de se cadastrar agora?", this)) {
                Intent intent = new Intent(this, PayWalletActivity.class);
                startActivityForResult(intent, LOGAR_USUARIO_PAYWALLET);
            } else {
                setResult(RESULT_OK, getIntent());
                this.finish();
            }
        } else {
            setResult(RESULT_OK, getIntent());
            this.finish();
        }
    }

    public void habilitarLocalizacao(View view) {
        // Opens the system location settings. Coming back does not re-read the location unless
        // receberLocalizacao runs again.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void onStop() {
        // Sets the shared init-login flag to true whenever this screen stops, including when the
        // scanner or another screen opens on top. onActivityResult sets it back to false on
        // return.
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    public void onWebServiceReceiveErro(int retorno, String resposta) {
        // Only two request codes are handled. A failed sign-up refocuses the password and shows an
        // alert with the code, and a failed activation lookup falls back to test settings. Errors
        // for any other code cause no action.
        if (retorno == SALVAR_USUARIO_SISTEMA) {
            txtSenha.requestFocus();
            MensagemAlerta.show(this, R.drawable.ic_info, "Erro desconhecido", "Por favor, verifique sua concexão com a internet. Código: " + retorno);
        } else if (retorno == BUSCAR_CODIGO_ATIVACAO) {
            this.atribuirConfiguracao(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();

        setResult(RESULT_CANCELED, intent);
    }

}
