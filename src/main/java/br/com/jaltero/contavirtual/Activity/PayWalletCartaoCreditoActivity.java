/*
 * Collects credit-card details and an amount, validates them in btnEnviar and posts them as JSON
 * to the payment service through WebServiceAsync; an approved reply goes back to the calling
 * screen with RESULT_OK. The menu can also list the logged-in registration's saved cards in a
 * dialog, where a picked card fills the form through popularDadosCartao, and
 * removeCartaoCreditoSalvo removes a saved card. Every request carries a task id, and both
 * listener callbacks branch on it to handle the reply. The cartaoCredito field is shared: it is
 * created in onCreate, may be replaced by a saved card, and is then filled and sent by btnEnviar.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Adapter.CartaoCreditoAdapter;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.CartaoCreditoDTO;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.CartaoCredito;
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

/**
 * Acts as its own WebServiceAsync listener, so every reply arrives in onWebServiceReceiveSucesso
 * or onWebServiceReceiveErro with the task id its request was started with.
 */
public class PayWalletCartaoCreditoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    private EditText nome, numero, validade, cvv, valor, identificacao;
    /**
     * Object that btnEnviar fills and sends; it starts empty in onCreate and is swapped for the
     * saved card chosen in popularDadosCartao.
     */
    private CartaoCredito cartaoCredito;
    /**
     * Logged-in registration read from preferences in onCreate; its id goes with the card listing
     * and with every payment. When it is null, the screen closes.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    private Switch chkSalvarCartao;
    private LinearLayout linearLayoutIdentificacao;
    /**
     * Task ids handed to WebServiceAsync and returned to the callbacks to tell the replies apart;
     * they only need to differ from each other.
     */
    private final int WEBSERVICE_VENDA_CARTAO = 1000;
    private final int WEBSERVICE_LISTA_CARTAO_SALVO = 2000;
    private final int WEBSERVICE_REMOVE_CARTAO_SALVO = 3000;
    private final int WEBSERVICE_SALVAR_CARTAO = 4000;
    /**
     * Saved-cards dialog, kept so that popularDadosCartao can dismiss it; it stays null until
     * showAlertDialogCartaoCredito has run.
     */
    AlertDialog dialogCartaoCredito;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_cartao_credito);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Keeps a touch outside the window from closing the screen when it is shown as a dialog.
        this.setFinishOnTouchOutside(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Preferences are initialised before getCadastroPayWallet is read below.
        Preferencias.init(this);
        initComponents();

        // A positive "valor" extra fixes the amount: it fills the field, goes into the title, and
        // the amount row is hidden so it can't be edited there. A zero, negative or unparseable
        // extra leaves the row visible for manual entry, and parse failures are only logged.
        if(getIntent().getExtras() != null){
            String valorCartao = getIntent().getExtras().getString("valor");
            BigDecimal bdValorCartao;

            try {
                bdValorCartao = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valorCartao));
                if(bdValorCartao.compareTo(BigDecimal.ZERO) > 0){
                    valor.setText(Util.decimalFormat(bdValorCartao));
                    getSupportActionBar().setTitle("Valor a pagar: R$ " + Util.decimalFormat(bdValorCartao));

                    LinearLayout linearLayoutValor = findViewById(R.id.linearLayoutValor);
                    linearLayoutValor.setVisibility(View.GONE);
                }

            } catch (NumberFormatException e){
                e.printStackTrace();
            } catch (NullPointerException e){
                e.printStackTrace();
            }

        }

        cartaoCredito = new CartaoCredito();
        // TypeToken captures the target type that Util.getObjectFromStringJson needs to read the
        // stored JSON.
        Type type = new TypeToken<CadastroPayWalletDTO>() { }.getType();
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), type);

        // Without a stored registration, the listing and payment requests would have no id to
        // send, so the user is told to log in and the screen closes.
        if(cadastroPayWalletDTO == null){
            Util.ToastMensagem(this, "Você precisa estar logado para usar essa função!");
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cartaocredito, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }else if(id == R.id.exibirCartao){
            HttpTransferencia webServiceDto = new HttpTransferencia();
            webServiceDto.setMethod(HttpCall.Method.GET);
            webServiceDto.setContentType(HttpCall.ContentType.JSON);
            webServiceDto.setTimeOutConnection(5000);

            webServiceDto.setUrlDestino("https://homologacao.pagamentos.example/webservice-jaltero/rest/cartaocredito/listar");
            webServiceDto.addParametro("idCadastro", String.valueOf(cadastroPayWalletDTO.getId()));

            new WebServiceAsync(this, WEBSERVICE_LISTA_CARTAO_SALVO, "Aguarde, consultando cartões salvos...").execute(webServiceDto);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents(){

        valor = findViewById(R.id.valor);
        // CurrencyTextWatcher rewrites the amount as money on every change, so a plain number
        // keyboard is enough and the separators come from the watcher.
        valor.addTextChangedListener(new CurrencyTextWatcher(valor));
        valor.setInputType(InputType.TYPE_CLASS_NUMBER);
        valor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable (order left, top,
                // right, bottom). A touch released within that drawable's width from the field's
                // right edge resets the amount to "0,00" and consumes the event; other touches
                // fall through to normal editing.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (valor.getRight() - valor.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        valor.setText("0,00");
                        return true;
                    }
                }
                return false;
            }
        });


        nome = findViewById(R.id.nome);

        numero = findViewById(R.id.numero);
        // The masks insert the grouping spaces and the slash, so a full numero text is 19
        // characters and a full validade text is 7.
        SimpleMaskFormatter smfNumero = new SimpleMaskFormatter("NNNN NNNN NNNN NNNN");
        MaskTextWatcher mtwNumero = new MaskTextWatcher(numero, smfNumero);
        numero.addTextChangedListener(mtwNumero);
        // After each key event, the first character picks the card-brand icon through
        // Util.retornaImagemBandeira and shows it on the right; returning false lets the key be
        // handled as usual, so typing still works.
        numero.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String cartao = numero.getText().toString();

                if(!"".equals(cartao)){
                    numero.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.retornaImagemBandeira(PayWalletCartaoCreditoActivity.this, cartao.substring(0, 1)), null);
                }

                return false;
            }
        });

        validade = findViewById(R.id.validade);
        SimpleMaskFormatter smfValidade = new SimpleMaskFormatter("NN/NNNN");
        MaskTextWatcher mtwValidade = new MaskTextWatcher(validade, smfValidade);
        validade.addTextChangedListener(mtwValidade);

        cvv = findViewById(R.id.cvv);
        SimpleMaskFormatter smfCvv = new SimpleMaskFormatter("NNN");
        MaskTextWatcher mtwCvv = new MaskTextWatcher(cvv, smfCvv);
        cvv.addTextChangedListener(mtwCvv);

        identificacao = findViewById(R.id.identificacao);

        chkSalvarCartao = findViewById(R.id.switchSalvarCartaoFuturo);
        // The listener reads linearLayoutIdentificacao only when clicked, so assigning it below is
        // in time; the label row shows only while the save switch is on.
        chkSalvarCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!chkSalvarCartao.isChecked()){
                    linearLayoutIdentificacao.setVisibility(View.GONE);
                }else {
                    linearLayoutIdentificacao.setVisibility(View.VISIBLE);
                }
            }
        });

        linearLayoutIdentificacao = findViewById(R.id.linearLayoutIdentificacao);
        // Starts hidden; the switch listener above reveals it.
        linearLayoutIdentificacao.setVisibility(View.GONE);

    }

    /**
     * Builds an info dialog through Util.dialogShowImage that explains the security code, and
     * shows it at once.
     */
    private void showAlertDialogCvv(){
        AlertDialog mostraCvv = Util.dialogShowImage(
                this,
                BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_info_white),
                "Código de Segurança",
                "Informe o código de segurança do seu cartão de crédito."
        );

        mostraCvv.show();
    }

    /**
     * Lists the saved cards in a RecyclerView inside a dialog inflated from dialog_edit_apostas.
     * The adapter receives this activity, and the dialog is kept in dialogCartaoCredito so that
     * popularDadosCartao can close it; "Fechar" only dismisses it.
     */
    private void showAlertDialogCartaoCredito(List<CartaoCredito> listCartaoCredito){
        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle("Cartões adicionados")
                .setIcon(R.drawable.ic_credit_card);

        View layoutDialog = this.getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
        alert.setView(layoutDialog);

        RecyclerView rv = layoutDialog.findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);

        CartaoCreditoAdapter adp = new CartaoCreditoAdapter(PayWalletCartaoCreditoActivity.this);
        adp.setListCartaoCredito(listCartaoCredito);

        rv.setAdapter(adp);

        alert.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });

        dialogCartaoCredito = alert.create();
        dialogCartaoCredito.show();
    }

    /**
     * Click handler for sending. Checks run in order, and the first failure shows a toast and
     * stops: zero amount, empty name, short card number, short expiry, CVV under three characters.
     * The length checks measure the masked field text, while the stored strings first go through
     * Util.removeCaracteresInvalidosDoValor.
     */
    public void btnEnviar(View v){
        String strCartao, strValidade, strNome, strCvv, strIdentificacao;
        BigDecimal bdValor = BigDecimal.ZERO;

        strNome = nome.getText().toString();
        strCartao = numero.getText().toString();
        strCartao = Util.removeCaracteresInvalidosDoValor(strCartao);
        strValidade = validade.getText().toString();
        strValidade = Util.removeCaracteresInvalidosDoValor(strValidade);
        strCvv = cvv.getText().toString();
        strIdentificacao = identificacao.getText().toString();

        // A value that can't be parsed stays at zero, so it is rejected below as "Valor
        // inválido!".
        try {
            bdValor = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if(bdValor.compareTo(BigDecimal.ZERO) == 0){
            Util.ToastMensagem(this, "Valor inválido!");
            return;
        }else if("".equals(strNome)){
            Util.ToastMensagem(this, "Nome inválido!");
            return;
        }else if("".equals(strCartao) || numero.length() < 16){
            Util.ToastMensagem(this, "Número do cartão inválido!");
            return;
        }else if("".equals(strValidade) || validade.length() < 7){
            Util.ToastMensagem(this, "Validade do cartão inválido!");
            return;
        }else if("".equals(strCvv) || strCvv.length() < 3){
            Util.ToastMensagem(this, "Código de segurança inválido!");
            return;
        }

        // Filling the shared cartaoCredito overwrites a saved card picked earlier with the form's
        // contents.
        cartaoCredito.setNome(strNome);
        cartaoCredito.setNumero(strCartao);
        cartaoCredito.setValidade(strValidade);
        cartaoCredito.setCvv(strCvv);
        // The amount is parsed a second time; it can't throw here, because reaching this line
        // means the parse above succeeded.
        cartaoCredito.setValor(new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString())));
        cartaoCredito.setAmbiente("producao");
        cartaoCredito.setIdTipoTransacao(1);
        cartaoCredito.setIdCadastro(cadastroPayWalletDTO.getId());
        cartaoCredito.setIdClienteFlash(1);
        cartaoCredito.setIdApp(Preferencias.getIdApp());
        cartaoCredito.setIdentificacao(strIdentificacao);

        HttpTransferencia webServiceDto = new HttpTransferencia();
        webServiceDto.setMethod(HttpCall.Method.POST);
        webServiceDto.setContentType(HttpCall.ContentType.JSON);
        webServiceDto.setTimeOutConnection(5000);

        webServiceDto.setUrlDestino("https://homologacao.pagamentos.example/webservice-jaltero/rest/pagamento/pagar");
        // The card goes as a JSON string in the "cartao" parameter; the reply arrives in
        // onWebServiceReceiveSucesso under WEBSERVICE_VENDA_CARTAO.
        webServiceDto.addParametro("cartao", Util.convertObjectToJSon(new CartaoCreditoDTO(cartaoCredito)));

        new WebServiceAsync(this, WEBSERVICE_VENDA_CARTAO, "Aguarde, enviando pagamento...").execute(webServiceDto);
    }

    /**
     * Quick-add handler: the tapped view's tag holds an amount that is added to the current value,
     * e.g. field 10 and tag 5 give 15, formatted by Util.numberFormat, and setText then passes
     * through CurrencyTextWatcher. If the field can't be parsed, the tag value alone replaces it.
     */
    public void adicionarValor(View v){

        try{
            BigDecimal bdOld = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString()));
            BigDecimal bdTag = new BigDecimal(v.getTag().toString());

            String newValue = Util.numberFormat(bdOld.add(bdTag));
            valor.setText(newValue);
        }catch (NumberFormatException e){
            e.printStackTrace();
            valor.setText(Util.numberFormat(new BigDecimal(v.getTag().toString())));
        }
    }

    /**
     * Fills the form from a saved card and makes it the card that btnEnviar will send. The CVV is
     * cleared so it must be typed again, and the brand icon follows the first digit. Needs
     * dialogCartaoCredito to exist, meaning the saved-cards dialog must have been shown.
     */
    public void popularDadosCartao(CartaoCredito cartaoCredito){
        this.cartaoCredito = cartaoCredito;
        nome.setText(cartaoCredito.getNome());
        numero.setText(this.cartaoCredito.getNumero());
        numero.setCompoundDrawablesWithIntrinsicBounds(null, null, Util.retornaImagemBandeira(PayWalletCartaoCreditoActivity.this, this.cartaoCredito.getNumero().substring(0, 1)), null);
        validade.setText(this.cartaoCredito.getValidade());
        cvv.setText("");
        identificacao.setText(this.cartaoCredito.getIdentificacao());

        dialogCartaoCredito.dismiss();
    }

    /**
     * Routes a successful reply by task id; for every task, a null or empty reply only shows
     * "Nenhum dado retornado!".
     */
    @Override
    public void onWebServiceReceiveSucesso(int taskId, String strRetorno) {
        if(strRetorno != null && !"".equals(strRetorno)) {
            if(taskId == WEBSERVICE_VENDA_CARTAO) {
                Type type = new TypeToken<CartaoCreditoDTO>() {
                }.getType();
                // An unreadable reply yields null and is treated as a failed authorisation.
                CartaoCreditoDTO cartaoCreditoDTO = Util.getObjectFromStringJson(strRetorno, type);

                Log.i("contavirtual", strRetorno);

                if (cartaoCreditoDTO == null) {
                    MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro na autorização do Cartão", "Não foi possível registrar a venda com o cartão informado!");
                } else{
                    // Status 1 means approved: the raw reply is returned to the caller with
                    // RESULT_OK and the screen closes.
                    if(cartaoCreditoDTO.getStatus() == 1){
                        Intent i = new Intent();
                        i.putExtra("response", (Serializable) strRetorno);
                        setResult(RESULT_OK, i);
                        finish();
                    }else{
                        // Any other status shows the server's own description.
                        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro na autorização do Cartão", cartaoCreditoDTO.getDescricao());
                    }
                }
            }else if(taskId == WEBSERVICE_LISTA_CARTAO_SALVO){
                // Saved cards arrive as a JSON array of CartaoCredito and go straight to the
                // picker dialog.
                Type type = new TypeToken<List<CartaoCredito>>() {
                }.getType();
                List<CartaoCredito> listCartaoCredito = Util.getObjectFromStringJson(strRetorno, type);

                showAlertDialogCartaoCredito(listCartaoCredito);
            }else if(taskId == WEBSERVICE_REMOVE_CARTAO_SALVO){
                Type type = new TypeToken<CartaoCredito>() {}.getType();
                CartaoCredito cartaoCredito = Util.getObjectFromStringJson(strRetorno, type);

                // Success is confirmed only when the reply parses and has no error field;
                // otherwise nothing is shown.
                if(cartaoCredito != null && cartaoCredito.getErro() == null){
                    Util.ToastMensagem(this, "Cartão removido com sucesso!");
                }
            }
        } else {
            Util.ToastMensagem(this, "Nenhum dado retornado!");
        }
    }

    /**
     * Sends the given value as the "cartao" parameter of a GET; both success and error replies
     * come back tagged WEBSERVICE_REMOVE_CARTAO_SALVO.
     */
    public void removeCartaoCreditoSalvo(String ultimosDigitosCartao){
        HttpTransferencia webServiceDto = new HttpTransferencia();
        webServiceDto.setMethod(HttpCall.Method.GET);
        webServiceDto.setContentType(HttpCall.ContentType.JSON);
        webServiceDto.setTimeOutConnection(5000);

        webServiceDto.setUrlDestino("https://homologacao.pagamentos.example/webservice-jaltero/rest/cartaocredito/remover");
        webServiceDto.addParametro("cartao", ultimosDigitosCartao);

        new WebServiceAsync(this, WEBSERVICE_REMOVE_CARTAO_SALVO, "Aguarde, enviando pagamento...").execute(webServiceDto);
    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String strRetorno) {

        // For card removal an error reply is parsed too; a message shows when it carries an error
        // field or cannot be read (no reply).
        if(taskId == WEBSERVICE_REMOVE_CARTAO_SALVO){
            Type type = new TypeToken<CartaoCredito>() {}.getType();
            CartaoCredito cartaoCredito = Util.getObjectFromStringJson(strRetorno, type);

            if(cartaoCredito == null || cartaoCredito.getErro() != null){
                Util.ToastMensagem(this, "Erro ao remover o Cartão!");
            }
        }else{
            // Other tasks show an alert that ends with the task id, e.g. "(1000)" for a failed
            // payment, so the failing call can be told apart.
            MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível enviar o pagamento, verifique com o suporte! (" + taskId + ")");
        }
    }

    /**
     * Cancel button handler; it closes the screen through onBackPressed without setting RESULT_OK.
     */
    public void cancelarPagamento(View v){
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Money formatter for the amount field. It holds the field through a weak reference, so once
     * the field has been collected the callback simply returns.
     */
    private class CurrencyTextWatcher implements TextWatcher {

        WeakReference<EditText> editTextWeakReference;

        public CurrencyTextWatcher(EditText editText) {
            editTextWeakReference = new WeakReference<EditText>(editText);
        }

        @Override
        public synchronized void afterTextChanged(Editable editable) {

            EditText editText = editTextWeakReference.get();

            if (editText == null) {
                return;
            }

            // Removed while rewriting, because setText would otherwise call afterTextChanged again
            // and loop.
            editText.removeTextChangedListener(this); // Remove listener

            // Everything except digits and spaces is dropped; an empty result becomes "0", so the
            // field shows zero instead of failing to parse.
            String cleanString = editable.toString().replaceAll("[^ 0-9]", "");

            if (cleanString.isEmpty()) {
                cleanString = "0";
            }

            // The cleaned digits are read as cents: typing "1234" gives 1234 divided by 100 =
            // 12.34, shown via Util.decimalFormat.
            BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

            String formatted = Util.decimalFormat(parsed);
            editText.setText(formatted);
            // Puts the cursor at the end, so new digits keep being appended on the right.
            editText.setSelection(formatted.length());

            editText.addTextChangedListener(this); // Add back the listener
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * Finishes after the default back handling; onCreate, the home button and cancelarPagamento
     * all close the screen through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
