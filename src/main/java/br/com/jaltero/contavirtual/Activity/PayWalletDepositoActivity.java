/*
 * Screen for requesting a bank transfer out of the user's wallet: it gathers amount, payee, bank,
 * branch, account and CPF, validates them and posts them as JSON to a web service. onCreate may
 * fix the amount from an intent extra, loads the stored wallet registration from preferences and,
 * if there is one, refreshes it from the server. Each of the three requests (balance, bank list,
 * deposit) runs through WebServiceAsync with its own task id, and the two callbacks branch on that
 * id. Picking a bank from the list dialog fills the bank fields through popularBanco, which needs
 * that dialog to have been shown first.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Adapter.BancosAdapter;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Banco;
import br.com.jaltero.contavirtual.Modelo.Deposito;
import br.com.jaltero.contavirtual.Modelo.Preferencias;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.jaltero.contavirtual.Util.Util;
import br.com.jaltero.contavirtual.WebServices.WebServiceAsync;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;

public class PayWalletDepositoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Form fields; the masked ones (idBanco, agencia, conta, cpf) only accept the digit counts set
     * up in initComponents.
     */
    private EditText valor;
    private EditText nome;
    private EditText idBanco;
    private EditText nomeBanco;
    private EditText agencia;
    private EditText conta;
    private EditText cpf;
    private EditText identificacao;

    /**
     * Task ids passed to WebServiceAsync so onWebServiceReceiveSucesso and onWebServiceReceiveErro
     * can tell which request answered; the error alert shows this number.
     */
    private final int WEBSERVICE_DEPOSITO = 1000;
    private final int WEBSERVICE_LISTA_CONTAS = 2000;
    private final int WEBSERVICE_LISTA_BANCOS = 3000;
    private final int WEBSERVICE_BUSCAR_SALDO = 4000;

    /**
     * Filled from the form only once btnEnviar's checks pass, then serialized as the deposit
     * request body.
     */
    private Deposito deposito;
    /**
     * Stored wallet registration (login, password, id, balance); replaced in memory when the
     * balance lookup succeeds.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    private Switch chkSalvar;
    private LinearLayout linearLayoutIdentificacao;
    Toolbar toolbar;
    /**
     * Kept as a field so popularBanco can dismiss the bank list once a bank is chosen.
     */
    AlertDialog dialogBancos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_deposito);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps a touch outside the window from closing the screen when it is shown as a dialog.
        setFinishOnTouchOutside(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponents();
        // An optional "valor" extra fixes the amount: a positive value is written into the field,
        // shown in the title, and the amount section is hidden so it can't be edited.
        if (getIntent().getExtras() != null) {
            String mValor = getIntent().getExtras().getString("valor");
            try {
                // A missing extra makes getString return null and the constructor throw
                // NullPointerException; a non-numeric one throws NumberFormatException; both are
                // caught and the amount stays editable.
                BigDecimal mBD = new BigDecimal(mValor);
                if (mBD.compareTo(BigDecimal.ZERO) > 0) {
                    valor.setText(Util.decimalFormat(mBD));
                    getSupportActionBar().setTitle("Valor a pagar: R$ " + Util.decimalFormat(mBD));
                    LinearLayout linearLayoutValor = findViewById(R.id.linearLayoutValor);
                    linearLayoutValor.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        deposito = new Deposito();
        Type type = new TypeToken<CadastroPayWalletDTO>() {}.getType();
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), type);
        // Without a stored registration there is nothing to identify the wallet, so the screen
        // closes instead of sending the balance request.
        if (cadastroPayWalletDTO == null) {
            Util.ToastMensagem(this, "Você precisa estar logado para usar essa função!");
            onBackPressed();
        } else {
            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino("https://api.servidor.example/" +
                    "/webservice-jaltero/rest/cadastro/buscar");
            // The stored login and password are sent as a JSON object in the "dados" parameter;
            // the reply is a fresh copy of the registration, handled under
            // WEBSERVICE_BUSCAR_SALDO.
            httpTransferencia.addParametro("dados", Util.convertObjectToJSon(new LoginPayWalletDTO(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha())));

            WebServiceAsync task = new WebServiceAsync(this, WEBSERVICE_BUSCAR_SALDO, "Aguarde, consultando cartões salvos...");
            task.execute(httpTransferencia);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deposito_bancario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.copiar_valor) {
            // Fills the amount with the current wallet balance, which is the refreshed one if the
            // balance request has already succeeded.
            valor.setText(Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
        }
        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {
        valor = findViewById(R.id.valor);
        // The currency watcher reformats every edit, so the field always holds a two-decimal
        // amount built from the typed digits.
        valor.addTextChangedListener(new CurrencyTextWatcher(valor));
        valor.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Treats an ACTION_UP whose x reaches into the width of the right-hand drawable (index 2
        // of getCompoundDrawables) from the field's right edge as a tap on that icon, which resets
        // the amount; the field needs a right drawable or that entry is null.
        valor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= (valor.getRight() - valor.getCompoundDrawables()[2].getBounds().width())) {
                        valor.setText("0,00");
                        return true;
                    }
                }
                return false;
            }
        });

        nome = findViewById(R.id.nome);
        idBanco = findViewById(R.id.idBanco);
        // Bank code is limited to three digits, matching the length check in btnEnviar and the
        // zero padding in popularBanco.
        SimpleMaskFormatter simpleMaskIdBanco = new SimpleMaskFormatter("NNN");
        MaskTextWatcher maskTextWatcherIdBanco = new MaskTextWatcher(idBanco, simpleMaskIdBanco);
        idBanco.addTextChangedListener(maskTextWatcherIdBanco);
        nomeBanco = findViewById(R.id.nomeBanco);
        // A tap on the right-hand icon of the bank name field loads the bank list instead of
        // typing a name.
        nomeBanco.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= (nomeBanco.getRight() - nomeBanco.getCompoundDrawables()[2].getBounds().width())) {
                        buscarBancosBrasil();
                        return true;
                    }
                }
                return false;
            }
        });

        agencia = findViewById(R.id.agencia);
        SimpleMaskFormatter simpleMaskAgencia = new SimpleMaskFormatter("NNNN");
        MaskTextWatcher maskTextWatcherAgencia = new MaskTextWatcher(agencia, simpleMaskAgencia);
        agencia.addTextChangedListener(maskTextWatcherAgencia);

        conta = findViewById(R.id.conta);
        SimpleMaskFormatter simpleMaskConta = new SimpleMaskFormatter("NNNNNNNNNN");
        MaskTextWatcher maskTextWatcherConta = new MaskTextWatcher(conta, simpleMaskConta);
        conta.addTextChangedListener(maskTextWatcherConta);
        // The tag holds the account type, "CC" or "CP", and starts as "CC"; btnEnviar sends it as
        // the account type.
        conta.setTag("CC");
        conta.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (motionEvent.getRawX() >= (conta.getRight() - conta.getCompoundDrawables()[2].getBounds().width())) {
                        // Alterna entre conta corrente (CC) e conta poupança (CP)
                        Drawable mDrawable;
                        if ("CC".equals(conta.getTag().toString())) {
                            conta.setTag("CP");
                            mDrawable = ContextCompat.getDrawable(PayWalletDepositoActivity.this, R.drawable.ic_cp);
                        } else {
                            conta.setTag("CC");
                            mDrawable = ContextCompat.getDrawable(PayWalletDepositoActivity.this, R.drawable.ic_cc);
                        }
                        conta.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
                        return true;
                    }
                }
                return false;
            }
        });

        cpf = findViewById(R.id.cpf);
        // The mask yields 14 characters (11 digits plus three separators), which is exactly the
        // minimum length btnEnviar accepts.
        SimpleMaskFormatter simpleMaskCpf = new SimpleMaskFormatter("NNN.NNN.NNN-NN");
        MaskTextWatcher maskTextWatcherCpf = new MaskTextWatcher(cpf, simpleMaskCpf);
        cpf.addTextChangedListener(maskTextWatcherCpf);

        identificacao = findViewById(R.id.identificacao);

        chkSalvar = findViewById(R.id.switchSalvar);
        // Shows the identification section only while the switch is on. The listener reads
        // linearLayoutIdentificacao, which is assigned just below; this works because clicks can
        // only arrive after initComponents returns.
        chkSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!chkSalvar.isChecked()) {
                    linearLayoutIdentificacao.setVisibility(View.GONE);
                } else {
                    linearLayoutIdentificacao.setVisibility(View.VISIBLE);
                }
            }
        });

        linearLayoutIdentificacao = findViewById(R.id.linearLayoutIdentificacao);
        // The identification section starts hidden to match the switch's starting state.
        linearLayoutIdentificacao.setVisibility(View.GONE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    private void showAlertDialogCvv() {
        // Shows an image dialog from Util with a fixed title and message about the card security
        // code.
        AlertDialog mAlertDialog = Util.dialogShowImage(this,
                BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_account_balance),
                "Código de Segurança",
                "Informe o código de segurança do seu cartão de crédito.");
        mAlertDialog.show();
    }

    /**
     * Plain GET with no parameters and a 5-second connection timeout; the JSON bank list comes
     * back under WEBSERVICE_LISTA_BANCOS.
     */
    private void buscarBancosBrasil() {
        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.GET);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("https://api.servidor.example/" +
                "webservice-jaltero/rest/bancosbrasil/lista");

        WebServiceAsync task = new WebServiceAsync(this, WEBSERVICE_LISTA_BANCOS, "Aguarde, enviando pagamento...");
        task.execute(httpTransferencia);
    }

    /**
     * Shows the banks in a vertical RecyclerView inside an AlertDialog; the adapter gets this
     * activity along with the list.
     */
    private void showAlertDialogBancos(final List<Banco> bancos) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Bancos disponíveis")
                .setIcon(R.drawable.ic_account_balance);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
        dialogBuilder.setView(dialogView);

        RecyclerView rv = dialogView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(PayWalletDepositoActivity.this, LinearLayoutManager.VERTICAL, false));
        BancosAdapter mAdapter = new BancosAdapter(PayWalletDepositoActivity.this, bancos);
        rv.setAdapter(mAdapter);

        // The empty handler is enough because an AlertDialog button dismisses the dialog by
        // default.
        dialogBuilder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogBancos = dialogBuilder.create();
        dialogBancos.show();
    }

    /**
     * Checks run in order and only the first failure is reported as a toast; only when all pass is
     * the deposit built and sent.
     */
    public void btnEnviar(final View view) {

        String mNome = nome.getText().toString();
        String mIdBanco = Util.removeCaracteresInvalidosDoValor(idBanco.getText().toString());
        String mAgencia = Util.removeCaracteresInvalidosDoValor(agencia.getText().toString());
        String mConta = conta.getText().toString();
        String mCpf = cpf.getText().toString();
        String mIdentificacao = identificacao.getText().toString();
        BigDecimal mValor = BigDecimal.ZERO;
        try {
            // If the text can't be parsed, mValor stays zero and the first check reports an
            // invalid amount.
            mValor = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (mValor.compareTo(BigDecimal.ZERO) == 0) {
            Util.ToastMensagem(this, "Valor inválido!");
        } else if ("".equals(mNome)) {
            Util.ToastMensagem(this, "Nome inválido!");
        } else if ("".equals(mIdBanco) || mIdBanco.length() < 3) {
            Util.ToastMensagem(this, "Banco inválido!");
        } else if ("".equals(mAgencia) || mAgencia.length() < 3) {
            Util.ToastMensagem(this, "Agência inválida!");
        } else if ("".equals(mConta) || mConta.length() < 3) {
            Util.ToastMensagem(this, "Conta inválida!");
        } else if ("".equals(mCpf) || mCpf.length() < 14) {
            Util.ToastMensagem(this, "CPF inválido!");
        } else {

            deposito.setNome(mNome);
            deposito.setIdBanco(mIdBanco);
            deposito.setAgencia(mAgencia);
            deposito.setConta(mConta);
            deposito.setTipoConta(conta.getTag().toString());
            deposito.setCpf(mCpf);
            // Parses the same text that succeeded in the earlier parse, so this cannot fail at
            // this point.
            deposito.setValor(new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString())));
            // Links the request to the logged-in registration and to this app's id from
            // preferences.
            deposito.setIdCadastro(cadastroPayWalletDTO.getId());
            deposito.setIdClienteFlash(1);
            deposito.setIdApp(Preferencias.getIdApp());
            deposito.setIdentificacao(mIdentificacao);

            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino("https://api.servidor.example/" +
                    "webservice-jaltero/rest/transferenciabancaria/resgate");
            httpTransferencia.addParametro("deposito", Util.convertObjectToJSon(deposito));

            WebServiceAsync task = new WebServiceAsync(this, WEBSERVICE_DEPOSITO, "Aguarde, enviando pagamento...");
            task.execute(httpTransferencia);

            // Logs the full request JSON, which includes the CPF and account data.
            Log.i("contavirtual", Util.convertObjectToJSon(deposito));
        }
    }

    /**
     * The tapped view's tag holds the amount to add. For example, a tag of "10" on a field worth 5
     * gives 15. If the current text can't be parsed, the tag amount replaces it; a non-numeric tag
     * throws from inside the catch block.
     */
    public void adicionarValor(View v) {
        try {
            BigDecimal mValor = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString()));
            valor.setText(Util.numberFormat(mValor.add(new BigDecimal(v.getTag().toString()))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            valor.setText(Util.numberFormat(new BigDecimal(v.getTag().toString())));
        }
    }

    public void popularBanco(final Banco mBanco) {
        // Pads the id to three digits, so id 1 becomes "001" and fits the bank code mask and
        // length check.
        idBanco.setText(String.format("%03d", mBanco.getId()));
        nomeBanco.setText(mBanco.getNome());
        // Needs dialogBancos set by showAlertDialogBancos; it is null until the bank list has been
        // shown once.
        dialogBancos.dismiss();
    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String resultado) {
        // A null or empty reply is handled the same way for all three tasks, with a generic toast.
        if (resultado != null && !"".equals(resultado)) {
            if (taskId == WEBSERVICE_DEPOSITO) {
                Type type = new TypeToken<Deposito>(){}.getType();
                Deposito depositoRetorno = Util.getObjectFromStringJson(resultado, type);
                Log.i("contavirtual", resultado);
                // Parsing failure or a filled error field on the returned deposit both count as
                // refusal, and the form stays open for another try.
                if (depositoRetorno == null || depositoRetorno.getErro() != null) {
                    MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro na autorização do Depósito", "Não foi possível registrar a solicitação do depósito!");
                } else {
                    Intent returnIntent = new Intent();
                    // Passes the server's raw JSON back to the calling activity as the "response"
                    // extra with RESULT_OK.
                    returnIntent.putExtra("response", (Serializable) resultado);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } else if (taskId == WEBSERVICE_LISTA_BANCOS) {
                Type type = new TypeToken<List<Banco>>(){}.getType();
                List<Banco> bancos = Util.getObjectFromStringJson(resultado, type);
                showAlertDialogBancos(bancos);
            } else if (taskId == WEBSERVICE_BUSCAR_SALDO) {
                Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
                CadastroPayWalletDTO cadastro = Util.getObjectFromStringJson(resultado, type);
                // On success the registration is replaced in memory and its raw JSON is saved to
                // preferences. The toolbar then shows the balance, overwriting any "Valor a pagar"
                // title set in onCreate; a failed lookup leaves the cached registration as it was.
                if (cadastro != null && cadastro.getErro() == null) {
                    cadastroPayWalletDTO = cadastro;
                    Preferencias.setCadastroPayWallet(resultado);
                    Preferencias.commit();
                    toolbar.setTitle("Seu saldo R$ " + Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
                }
            }
        } else {
            Util.ToastMensagem(this, "Nenhum dado retornado!");
        }
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String reason) {
        // One alert serves all requests, with the task id appended, so "(3000)" means the bank
        // list failed and "(1000)" the deposit.
        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível enviar o pagamento, verifique com o suporte! (" + taskId + ")");
    }

    public void cancelarPagamento(View v) {
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // finish() after the default handling closes the activity in every case, and the result
        // set before it is delivered to the caller.
        super.onBackPressed();
        finish();
    }

    /**
     * Treats the text as a count of cents: "123" becomes 123.00, divided by 100 with ROUND_FLOOR
     * keeping scale 2, giving 1.23, which Util.decimalFormat then renders.
     */
    private class CurrencyTextWatcher implements TextWatcher {

        /**
         * Held weakly so this watcher does not keep the EditText alive.
         */
        WeakReference<EditText> editTextWeakReference;

        public CurrencyTextWatcher(EditText editText) {
            editTextWeakReference = new WeakReference<EditText>(editText);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public synchronized void afterTextChanged(Editable editable) {
            EditText editText = editTextWeakReference.get();
            if (editText == null) return;
            // Detached during the rewrite, since setText would otherwise call afterTextChanged
            // again and loop without end.
            editText.removeTextChangedListener(this);
            // Keeps only digits and spaces; if nothing is left, as when the field is cleared, the
            // value becomes zero.
            String cleanString = editable.toString().replaceAll("[^ 0-9]", "");
            if (cleanString.isEmpty()) cleanString = "0";
            BigDecimal parsed = new BigDecimal(cleanString);
            parsed = parsed.setScale(2, BigDecimal.ROUND_FLOOR);
            parsed = parsed.divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
            String formatted = Util.decimalFormat(parsed);

            editText.setText(formatted);
            // Moves the cursor to the end so the next typed digit is appended as the new last
            // cent.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }

}
