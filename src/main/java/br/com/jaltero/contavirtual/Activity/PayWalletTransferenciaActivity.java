/*
 * Runs a money-transfer screen that sends an amount from the logged-in wallet account to a
 * recipient identified by a phone number. onCreate reads the stored account from preferences, can
 * fix the amount from a "valor" extra, and starts an async POST that refreshes the balance. Three
 * async requests (balance refresh, saved-contact list and transfer) report back to this activity,
 * which tells them apart by task id in onWebServiceReceiveSucesso. CurrencyTextWatcher keeps the
 * amount field in currency form, btnEnviar validates the form and posts the shared
 * TransferenciaDTO, and a successful reply goes back to the caller as the "response" extra with
 * RESULT_OK.
 */
package br.com.jaltero.contavirtual.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.jaltero.contavirtual.Adapter.ContactsAdapter;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.ContatoDTO;
import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.jaltero.contavirtual.DTO.TransferenciaDTO;
import br.com.jaltero.contavirtual.HttpApi.HttpCall;
import br.com.jaltero.contavirtual.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Contato;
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
import java.util.ArrayList;
import java.util.List;

public class PayWalletTransferenciaActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Task ids handed to WebServiceAsync and passed back to the listener callbacks; together with
     * LISTA_CONTATOS they must differ, or replies would take the wrong branch.
     */
    private final int WEBSERVICE_TRANSFERENCIA      = 1000;
    private final int WEBSERVICE_BUSCAR_SALDO       = 2000;

    private final int PERMISSAO_READ_CONTACTS  = 3000;
    /**
     * Request code for the write-contacts permission prompt in dialogShowDialogAdicionarContato.
     */
    private final int PERMISSAO_WRITE_CONTACTS = 4000;

    /**
     * One request object for the whole screen: btnEnviar sets its fields on each send and
     * serializes it to JSON.
     */
    private TransferenciaDTO transferencia;
    /**
     * Logged-in account, parsed from preferences in onCreate and replaced by the server copy when
     * the balance refresh succeeds; it supplies the login, password, id and balance.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;

    private Toolbar toolbar;

    private EditText valor;
    private EditText loginDestinatario;
    private EditText identificacao;
    private Switch   chkSalvar;

    /**
     * Kept so that atribuirContato and the "Agenda" button can close the contacts dialog that is
     * currently shown.
     */
    private AlertDialog dialogContatos;
    private AlertDialog dialogAdicionarContatos;
    /**
     * Task id for the saved-contacts request.
     */
    private final int LISTA_CONTATOS = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_wallet_transferencia);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Stops the activity from finishing when the user touches outside its window.
        setFinishOnTouchOutside(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initComponents();

        // A positive "valor" extra fixes the amount: it is shown in the field and the title, and
        // the amount row is hidden so it can't be edited. With a missing value, new
        // BigDecimal(null) throws NullPointerException, and non-numeric text throws
        // NumberFormatException; both are caught. Zero or a negative value leaves the field
        // editable.
        if(getIntent().getExtras()!=null){
            String val = getIntent().getExtras().getString("valor");

            try {
                BigDecimal vlraux = new BigDecimal(val);

                if(vlraux.compareTo(BigDecimal.ZERO)>0) {

                    valor.setText(Util.decimalFormat(vlraux));

                    getSupportActionBar().setTitle("Valor a pagar: R$ " + Util.decimalFormat(vlraux));
                    findViewById(R.id.linearLayoutValor).setVisibility(View.GONE);

                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

        transferencia = new TransferenciaDTO();

        Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        // Null here means no stored account could be parsed, which the code treats as not logged
        // in.
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(),type);

        if(cadastroPayWalletDTO==null){
            Util.ToastMensagem(this,"Você precisa estar logado para usar essa função!");
            onBackPressed();
        }
        else{

            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino("https://homologacao.servidor.example/webservice/rest/cadastro/buscar");
            // Login and password go as JSON in the "dados" parameter; the reply is handled under
            // WEBSERVICE_BUSCAR_SALDO.
            httpTransferencia.addParametro("dados",Util.convertObjectToJSon(new LoginPayWalletDTO(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha())));

            WebServiceAsync asynctask = new WebServiceAsync(this, WEBSERVICE_BUSCAR_SALDO, "Aguarde, atualizando o saldo...");
            asynctask.execute(httpTransferencia);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transferencia, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both handled items still fall through to the super call, so the return value is the base
        // class's.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.copiar_valor:
                // Fills the amount with the whole current balance. The new text passes through
                // CurrencyTextWatcher, which reads its digits as cents, so it comes back as the
                // same amount when decimalFormat writes two decimals (e.g. "10,50" gives digits
                // 1050, then 10.50).
                valor.setText(Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void initComponents() {

        valor = findViewById(R.id.valor);

        valor.addTextChangedListener(new CurrencyTextWatcher(valor));
        valor.setInputType(InputType.TYPE_CLASS_NUMBER);

        valor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable; the array order is
                // left, top, right, bottom.
                final int DRAWABLE_RIGHT = 2;

                // touch on the right-hand drawable clears the value
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // The release counts as a tap on the icon when its X is within the drawable's
                    // width of the field's right edge.
                    if(event.getRawX() >= (valor.getRight() - valor.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Through CurrencyTextWatcher this becomes digits "000", then 0.00.
                        valor.setText("0,00");
                        return true;
                    }
                }
                return false;
            }
        });

        loginDestinatario = findViewById(R.id.loginDestinatario);

        // Formats the recipient's digits as area code plus number, up to 14 digits in all;
        // btnEnviar later requires at least 11 digits once the formatting is stripped.
        String mask = "(NN) NNNNN-NNNNNNN";
        SimpleMaskFormatter simpleMaskFormatter = new SimpleMaskFormatter(mask);
        MaskTextWatcher maskTextWatcher = new MaskTextWatcher(loginDestinatario, simpleMaskFormatter);
        loginDestinatario.addTextChangedListener(maskTextWatcher);
        loginDestinatario.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                // touch on the right-hand drawable opens the saved contacts
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(event.getRawX() >= (loginDestinatario.getRight() - loginDestinatario.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // The contacts dialog appears only after the server reply arrives.
                        selecionarMeusContatosSalvos();
                        return true;
                    }
                }
                return false;
            }
        });

        identificacao = findViewById(R.id.identificacao);
        chkSalvar = findViewById(R.id.switchSalvar);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    /**
     * Requests the account's saved contacts by account id; the reply is parsed under
     * LISTA_CONTATOS and shown by dialogShowContacts.
     */
    private void selecionarMeusContatosSalvos(){

        HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.GET);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino("http://homologacao.servidor.example/webservice/rest/cadastrocontato/listar");
            httpTransferencia.addParametro("idCadastro",String.valueOf(cadastroPayWalletDTO.getId()));

        WebServiceAsync asynctask = new WebServiceAsync(PayWalletTransferenciaActivity.this, LISTA_CONTATOS, "Aguarde, consultando lista de contatos...");
        asynctask.execute(httpTransferencia);

    }

    /**
     * Shows a searchable list of contacts. "Agenda" closes this dialog and calls itself with the
     * phone's contacts from Util.readContactsWhatsapp, so dialogContatos always points at the
     * dialog on screen, which atribuirContato then closes.
     */
    private void dialogShowContacts(final List<Contato> listaContatos) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("Meus contatos").setIcon(R.drawable.ic_person);

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_view_contatos, null);
        dialog.setView(layout);

        RecyclerView rv = layout.findViewById(R.id.rv);

        final ContactsAdapter adapter = new ContactsAdapter(PayWalletTransferenciaActivity.this, listaContatos);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(PayWalletTransferenciaActivity.this, LinearLayoutManager.VERTICAL, false));

        dialog.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setNeutralButton("Agenda", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialogContatos.cancel();
                dialogShowContacts(Util.readContactsWhatsapp(PayWalletTransferenciaActivity.this));

            }
        });

        dialogContatos = dialog.create();
        dialogContatos.show();

        // The search field belongs to the inflated layout; each keystroke passes the full current
        // text to adapter.setFiltro.
        EditText inputSearch = layout.findViewById(R.id.inputSearch);

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.setFiltro(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void dialogShowDialogAdicionarContato() {

        // The dialog is built only when Util.pedirPermissao returns true for WRITE_CONTACTS;
        // otherwise nothing is shown.
        if(Util.pedirPermissao(PayWalletTransferenciaActivity.this, Manifest.permission.WRITE_CONTACTS, PERMISSAO_WRITE_CONTACTS)) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("Adicionar contato do Whatsapp").setIcon(R.drawable.ic_chat);

            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_adicionar_contato, null);

            final TextView nome = layout.findViewById(R.id.nome);
            final TextView telefone = layout.findViewById(R.id.telefone);

            // At most 11 digits; the validation below rejects fewer than 9. For example "(11)
            // 98765-4321" strips to 11 digits and passes.
            String mask = "(NN) NNNNN-NNNN";
            SimpleMaskFormatter simpleMaskFormatter = new SimpleMaskFormatter(mask);
            MaskTextWatcher maskTextWatcher = new MaskTextWatcher(telefone, simpleMaskFormatter);
            telefone.addTextChangedListener(maskTextWatcher);

            dialog.setView(layout);

            dialog.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            }).setNeutralButton("Adicionar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String nomeStr = nome.getText().toString();
                    String telefoneStr = Util.removeCaracteresInvalidosDoValor(telefone.getText().toString());

                    if ("".equals(nomeStr)) {
                        Util.ToastMensagem(PayWalletTransferenciaActivity.this, "O nome informado é inválido!");
                    } else if ("".equals(telefoneStr) || telefoneStr.length() < 9) {
                        Util.ToastMensagem(PayWalletTransferenciaActivity.this, "O telefone informado é inválido!");
                    } else {

                        // The id is empty because the contact has not been saved on the server.
                        Contato contato = new Contato("", nomeStr, telefoneStr);
                        adicionarContato(contato);

                    }

                }
            });

            dialogAdicionarContatos = dialog.create();
            dialogAdicionarContatos.show();

        }

    }

    /**
     * Writes to the phone's contacts only when both the read and write permissions pass
     * Util.pedirPermissao (request codes 100 and 200). The display name and the phone row,
     * labelled "Conta Virtual", are inserted under the same raw contact id, so they belong to one
     * contact.
     */
    private void adicionarContato(Contato contato) {

        if(Util.pedirPermissao(PayWalletTransferenciaActivity.this, Manifest.permission.READ_CONTACTS, 100)) {
            if(Util.pedirPermissao(PayWalletTransferenciaActivity.this, Manifest.permission.WRITE_CONTACTS, 200)) {

                Uri contentUri          = ContactsContract.Data.CONTENT_URI;
                long id = Util.getRawContactId(this);

                Util.insertContactDisplayName(this, contentUri, id, contato.getNome());
                Util.insertContactPhoneNumber(this, contentUri, id, contato.getTelefone(), "Conta Virtual");

                Toast.makeText(getApplicationContext(), contato.getNome() + " " + contato.getTelefone() + " adicionado no telefone!", Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Copies the chosen contact into the name and phone fields (the phone passes through the mask
     * watcher), then cancels dialogContatos. A contacts dialog must already have been created
     * before this is called.
     */
    public void atribuirContato(Contato contato){

        identificacao.setText(contato.getNome());
        loginDestinatario.setText(contato.getTelefone());
        dialogContatos.cancel();

    }

    /**
     * Validates in order: amount, then recipient phone, then the name only when the save switch is
     * on. The first failure shows a toast and returns, so no request is sent.
     */
    public void btnEnviar(View v){

        String login = Util.removeCaracteresInvalidosDoValor(loginDestinatario.getText().toString());
        String identificacaoStr = identificacao.getText().toString();
        BigDecimal vlrTransferencia = BigDecimal.ZERO;

        try{
            // If parsing fails, the amount stays ZERO and is rejected just below.
            vlrTransferencia = new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }


        // Only exactly zero is rejected; compareTo ignores scale, so 0.00 is caught too.
        if(vlrTransferencia.compareTo(BigDecimal.ZERO)==0){
            Util.ToastMensagem(this,"Valor inválido!");
            return;
        }

        // Needs at least 11 digits, e.g. "(11) 98765-4321" gives "11987654321".
        if("".equals(login) || login.length()<11){
            Util.ToastMensagem(this,"Telefone do destinatário inválido");
            return;
        }
        else if(chkSalvar.isChecked()){

            if(!"".equals(identificacaoStr)) {
                this.transferencia.setNomeDestinatario(identificacaoStr);
            }
            else{
                Util.ToastMensagem(this,"Nome do destinatário inválido!");
                return;
            }

        }

        this.transferencia.setLoginDestinatario(login);
        // Reparses the field text, which at this point has already parsed once above.
        this.transferencia.setValor(new BigDecimal(Util.removeCaracteresInvalidosDoValor(valor.getText().toString())));
        this.transferencia.setIdCadastro(this.cadastroPayWalletDTO.getId());
        this.transferencia.setIdApp(Preferencias.getIdApp());

        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.POST);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("http://homologacao.servidor.example/webservice/rest/movimentacaoConta/transferencia");
        // The reply is handled under WEBSERVICE_TRANSFERENCIA.
        httpTransferencia.addParametro("transferencia", Util.convertObjectToJSon(this.transferencia));

        WebServiceAsync asynctask = new WebServiceAsync(this, WEBSERVICE_TRANSFERENCIA, "Aguarde, enviando transferência...");
        asynctask.execute(httpTransferencia);

    }

    /**
     * Handler for quick-add buttons whose tag holds the increment. It adds the tag value to the
     * current amount; if the current text doesn't parse, the field is set to the tag value alone.
     * The result goes through CurrencyTextWatcher like any other edit.
     */
    public void adicionarValor(View v){

        try {

            BigDecimal vlr = new BigDecimal(Util.removeCaracteresInvalidosDoValor(this.valor.getText().toString()));
            vlr = vlr.add(new BigDecimal(v.getTag().toString()));
            this.valor.setText(Util.numberFormat(vlr));

        }catch (NumberFormatException e){
            e.printStackTrace();
            this.valor.setText(Util.numberFormat(new BigDecimal(v.getTag().toString())));
        }

    }

    @Override
    public void onWebServiceReceiveSucesso(int taskId, String retorno) {

        // A null or empty reply gives the same toast whichever request it answers.
        if(retorno!=null && !"".equals(retorno)){

            if(taskId== WEBSERVICE_TRANSFERENCIA){

                Type type = new TypeToken<TransferenciaDTO>(){}.getType();
                TransferenciaDTO retornoTransferencia = Util.getObjectFromStringJson(retorno,type);

                Log.i("contavirtual", retorno);

                // A reply that can't be parsed as a transfer gets a generic failure alert.
                if(retornoTransferencia==null){
                    MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro na autorização da Transferência", "Não foi possível registrar a solicitação da transferência!");
                }
                else if(retornoTransferencia.getErro()==null){

                    Intent devolveIntent = new Intent();
                    devolveIntent.putExtra("response", (Serializable) retorno);
                    setResult(Activity.RESULT_OK, devolveIntent);
                    finish();

                }
                else if(retornoTransferencia.getErro().getCodigo()==3){

                    MensagemAlerta.show(this, R.drawable.ic_carteira, "Transferência não efetuada!", "Não foi possível efetuar a transferência com o número do telefone informado. Verifique o número ou se o usuário é um membro da Conta Virtual.");

                }
                else{

                    MensagemAlerta.show(this, R.drawable.ic_carteira, "Transferência não efetuada!", retornoTransferencia.getErro().getDescricao());

                }

            }
            else if(taskId== WEBSERVICE_BUSCAR_SALDO){

                Type type = new TypeToken<CadastroPayWalletDTO>(){}.getType();
                CadastroPayWalletDTO cadastro = Util.getObjectFromStringJson(retorno,type);

                // Only a parsed reply with no error replaces the account in memory, stores the raw
                // JSON in preferences and commits it, so later screens see the new balance;
                // otherwise the stored account and the title stay unchanged.
                if(cadastro!=null && cadastro.getErro()==null) {

                    cadastroPayWalletDTO = cadastro;
                    Preferencias.setCadastroPayWallet(retorno);
                    Preferencias.commit();

                    // Replaces the "Valor a pagar" title that onCreate sets for a fixed amount.
                    toolbar.setTitle("Seu saldo R$ " + Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
                }

            }
            else if(taskId==LISTA_CONTATOS){

                // Each DTO becomes a Contato with its id as a string and its destination login as
                // the phone; a reply that can't be parsed opens no dialog.
                Type type = new TypeToken<List<ContatoDTO>>(){}.getType();
                List<ContatoDTO> contatosDTO = Util.getObjectFromStringJson(retorno,type);

                if(contatosDTO!=null){

                    List<Contato> contatos = new ArrayList<>();
                    for(ContatoDTO contatoDTO : contatosDTO){

                        contatos.add(new Contato(String.valueOf(contatoDTO.getId()), contatoDTO.getNomeDestinatario(), contatoDTO.getLoginDestinatario()));

                    }

                    dialogShowContacts(contatos);

                }

            }


        }
        else{
            Util.ToastMensagem(this, "Nenhum dado retornado!");
        }

    }

    @Override
    public void onWebServiceReceiveErro(int taskId, String message) {
        // All three requests share this alert; the task id in parentheses shows which one failed.
        MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro no envio dos dados", "Não foi possível enviar o pagamento, verifique com o suporte! ("+taskId+")");
    }

    /**
     * Cancel button handler; it closes the screen without setting a result.
     */
    public void cancelarPagamento(View view) {
        onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Also reached from the home button, the cancel button and onCreate when no account is stored.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Treats every digit typed as the new last cent digit. It holds the field through a weak
     * reference so the watcher doesn't keep the view alive.
     */
    private class CurrencyTextWatcher implements TextWatcher {

        WeakReference<EditText> editTextWeakReference;

        public CurrencyTextWatcher(EditText editText) {
            editTextWeakReference = new WeakReference<>(editText);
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
            // The watcher detaches itself before setText so that its own rewrite doesn't trigger
            // it again, and reattaches afterwards.
            editText.removeTextChangedListener(this);
            // Removes commas, dots and other symbols; an empty result is read as zero.
            String cleanString = editable.toString().replaceAll("[^ 0-9]", "");
            String newval = "0";

            if(!cleanString.isEmpty()){
                newval = cleanString;
            }

            BigDecimal currency = new BigDecimal(newval);
            // Reads the digits as cents: "1,234" gives 1234, which becomes 1234.00 / 100 = 12.34
            // at scale 2. Typing a 5 then gives 12345, i.e. 123.45, and deleting a digit from
            // "1,234" gives 123, i.e. 1.23.
            currency = currency.setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

            String currencyFormated = Util.decimalFormat(currency);

            editText.setText(currencyFormated);
            // The cursor goes to the end so that the next digit is appended.
            editText.setSelection(currencyFormated.length());
            editText.addTextChangedListener(this);

        }
    }

}
