/*
 * Lets the user pick how to pay a sale amount received in the "valor" extra (cash, the virtual
 * account balance, a credit card, or a QR code read by another app) and returns the chosen
 * FormaDePagamento, plus any selected Contato, to the caller through setResult and finish. On
 * creation it reads the cached wallet registration from Preferencias; a non-null registration
 * counts as logged in and starts a balance refresh. Every server call goes through WebServiceAsync
 * with one of the request codes below, and the answer comes back in onWebServiceReceiveSucesso or
 * onWebServiceReceiveErro, which branch on that code. The selected contact lives only in the tag
 * of the contato view, and every result intent reads it from there. The QR option registers a
 * broadcast receiver that ends the screen when a payment notice arrives, and onDestroy releases
 * that receiver and the countdown.
 */
package br.com.altemex.superquina.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Adapter.ContactsAdapter;
import br.com.jaltero.contavirtual.DTO.CartaoCreditoDTO;
import br.com.altemex.superquina.DTO.ContatoDTO;
import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.altemex.superquina.DTO.PagamentoQRCodeDTO;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.jaltero.contavirtual.Modelo.Cambista;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.altemex.superquina.Modelo.FormaDePagamento;
import br.com.altemex.superquina.Modelo.PagarPayWallet;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Constants;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletCartaoCreditoActivity;
import br.com.jaltero.contavirtual.Activity.PayWalletExtratoActivity;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.gson.reflect.TypeToken;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PagamentoActivity extends AppCompatActivity implements WebServiceAsync.RetornoWebServiceListener {

    /**
     * Request codes: the 5000 range is passed to WebServiceAsync or startActivityForResult and
     * compared again when the answer arrives, and the 6000 range is passed to Util.pedirPermissao
     * for permission requests.
     */
    private final int SALDO_PAYWALLET         = 5000;
    private final int EFETUAR_VENDA_CARTAO    = 5001;
    private final int CADASTRO_PAYWALLET      = 5002;
    private final int PAGAR_PAYWALLET         = 5003;
    private final int PAGAR_CARTAO_CREDITO    = 5004;
    private final int LISTA_CONTATOS          = 5005;
    private final int SALVAR_CONTATO          = 5006;
    private final int PERMISSAO_READ_CONTACTS = 6000;
    private final int PERMISSAO_WRITE_CONTACTS= 6001;

    private TextView  saldo;
    private TextView  contato;
    private TextView  time;
    private LinearLayout dinheiro;
    private TextView  contaVirtual;
    private TextView  cartaoCredito;
    /**
     * Stays zero unless the "valor" extra parses to a positive number. For example "12.50" becomes
     * 12.50, while "0", "-3" or a missing extra leave it at zero and the title unchanged.
     */
    private BigDecimal valor = BigDecimal.ZERO;
    private FormaDePagamento formaDePagamento;
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    private BroadcastReceiver mReceiver;
    private AlertDialog dialogContatos;
    private AlertDialog dialogAdicionarContatos;
    /**
     * Only one countdown is kept; iniciarCronometro cancels the previous one before creating the
     * next.
     */
    CountDownTimer cTimer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagamento);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Preferencias.init(this);

        dinheiro = findViewById(R.id.dinheiro);
        contaVirtual = findViewById(R.id.contaVirtual);
        cartaoCredito = findViewById(R.id.cartaoCredito);

        Type tipo = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        // A null result here means no wallet login is cached, and the payment, contact and card
        // actions then ask for a login instead.
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), tipo);

        if(getIntent().getExtras() != null){
            String valorAux = getIntent().getExtras().getString("valor");
            try {
                BigDecimal aux = new BigDecimal(valorAux);
                // compareTo ignores scale, so "0.00" is also rejected as not positive.
                if (aux.compareTo(BigDecimal.ZERO) > 0) {
                    this.valor = aux;
                    getSupportActionBar().setTitle("Sistema de Pagamento");
                    ((TextView) findViewById(R.id.valor)).setText(Util.decimalFormat(this.valor));
                }
            }catch(NumberFormatException nfe){
                // Reached when the extra is not a valid decimal, such as "12,50" with a comma;
                // valor stays zero.
                nfe.printStackTrace();
            }catch (NullPointerException npe){
                // new BigDecimal(null) throws NullPointerException, so a bundle without "valor"
                // ends up here.
                npe.printStackTrace();
            }
        }

        Cambista cambista = ((ClasseGlobal)getApplicationContext()).getLogin().getCambista();
        // The flag is a nullable Boolean, and null is treated the same as false, which hides the
        // cash option.
        if(cambista.isVendaCredito() == null || !cambista.isVendaCredito()){
            dinheiro.setVisibility(View.GONE);
        }else{
            dinheiro.setVisibility(View.VISIBLE);
        }

        // Each option view carries its payment-type constant as a tag.
        dinheiro.setTag(Constants.DINHEIRO);
        contaVirtual.setTag(Constants.PAY_WALLET);
        cartaoCredito.setTag(Constants.CARTAO_DE_CREDITO);

        time = findViewById(R.id.time);
        // Tapping the label restarts the 60-second countdown from the beginning.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pararCronometro();
                iniciarCronometro();
            }
        });

        saldo = findViewById(R.id.saldo);

        contato = findViewById(R.id.contato);
        // Tapping the contact clears both text and tag, so later results carry a null "contato"
        // extra.
        contato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contato.setText("");
                contato.setTag(null);
            }
        });

        if(cadastroPayWalletDTO != null){
            // The stored login and password are posted to refresh the balance; the answer is
            // handled under SALDO_PAYWALLET.
            enviarDadosWebservice( Preferencias.getUrlWS() + "/webservice-jaltero/rest/cadastro/buscar", Util.convertObjectToJSon(new LoginPayWalletDTO(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha())), SALDO_PAYWALLET );
        }

    }

    private void iniciarCronometro(){
        pararCronometro();
        // Ticks every second for 60 seconds. Integer division truncates, so 45300 ms left shows
        // "Tentando em 45".
        cTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                time.setText("Tentando em "+millisUntilFinished / 1000);
            }
            public void onFinish() {
                time.setText("Verificar agora!");
            }
        };
        cTimer.start();
    }

    private void pararCronometro(){
        if(cTimer != null) {
            cTimer.cancel();//cancel an already scheduled timer
        }
    }

    /**
     * Builds the contact list dialog around ContactsAdapter and keeps it in dialogContatos so
     * atribuirContato can dismiss it. "Novo contato" opens the add dialog on top.
     */
    private  void dialogShowContacts(final List<Contato> contatos){
        AlertDialog.Builder dialog = new AlertDialog.Builder( PagamentoActivity.this )
                .setTitle("Meus contatos")
                .setIcon( R.drawable.ic_person );
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_view_contatos, null);
        dialog.setView(dialogLayout);
        RecyclerView rv = dialogLayout.findViewById(R.id.rv);

        final ContactsAdapter adapter = new ContactsAdapter(this, contatos);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        dialog.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        })
        .setNeutralButton("Novo contato", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialogShowDialogAdicionarContato();
            }
        });
        dialogContatos = dialog.create();
        dialogContatos.show();

        // The search field comes from the inflated layout. Each keystroke passes the whole current
        // text to the adapter filter.
        EditText editTextSearch = dialogLayout.findViewById(R.id.inputSearch);
        editTextSearch.addTextChangedListener(new TextWatcher() {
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

    private void dialogShowDialogAdicionarContato(){
        // The dialog is built only when Util.pedirPermissao returns true for WRITE_CONTACTS; on
        // false this method does nothing more.
        if( Util.pedirPermissao(PagamentoActivity.this, Manifest.permission.WRITE_CONTACTS, PERMISSAO_WRITE_CONTACTS) ) {

            AlertDialog.Builder dialog = new AlertDialog.Builder( PagamentoActivity.this )
                    .setTitle("Adicionar contato")
                    .setIcon( R.drawable.ic_person );
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_adicionar_contato, null);

            final TextView nome = dialogLayout.findViewById(R.id.nome);
            final TextView telefone = dialogLayout.findViewById(R.id.telefone);
            // Formats the digits as they are typed into the (NN) NNNNN-NNNN pattern; the mask
            // characters are stripped again before validation.
            SimpleMaskFormatter smf = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
            telefone.addTextChangedListener(new MaskTextWatcher(telefone, smf));

            dialog.setView(dialogLayout);
            dialog.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNeutralButton("Adicionar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String nomeAux = nome.getText().toString();
                            String telefoneAux = Util.removeCaracteresInvalidosDoValor(telefone.getText().toString());
                            // Rejects an empty name, then any phone under 9 characters after
                            // cleaning. A 9-digit number passes and 8 digits are refused. Errors
                            // only show a toast.
                            if ("".equals(nomeAux)) {
                                Util.ToastMensagem(PagamentoActivity.this, "O nome informado é inválido!");
                            } else if ("".equals(telefoneAux) || telefoneAux.length() < 9) {
                                Util.ToastMensagem(PagamentoActivity.this, "O telefone informado é inválido!");
                            } else {
                                // The contact is created with an empty id, sent to the server, and
                                // then attached to this payment. Attaching does not wait for the
                                // save to succeed.
                                Contato c = new Contato("", nomeAux, telefoneAux);
                                adicionarContato(c);
                                atribuirContato(c);
                            }
                        }
                    });
            dialogAdicionarContatos = dialog.create();
            dialogAdicionarContatos.show();
        }
    }

    /**
     * Writes the contact into the device address book only when both the READ_CONTACTS and
     * WRITE_CONTACTS checks return true. It creates a raw contact, then inserts the name and the
     * phone under the "Super Quina" label.
     */
    private void adicionarContatoNoTelefone(Contato c){
        if( Util.pedirPermissao(PagamentoActivity.this, Manifest.permission.READ_CONTACTS, PERMISSAO_READ_CONTACTS) ) {
            if( Util.pedirPermissao(PagamentoActivity.this, Manifest.permission.WRITE_CONTACTS, PERMISSAO_WRITE_CONTACTS) ) {
                Uri addContactsUri = ContactsContract.Data.CONTENT_URI;
                long rawContactId = Util.getRawContactId(PagamentoActivity.this);
                Util.insertContactDisplayName(PagamentoActivity.this, addContactsUri, rawContactId, c.getNome());
                Util.insertContactPhoneNumber(PagamentoActivity.this, addContactsUri, rawContactId, c.getTelefone(), "Super Quina");
                Toast.makeText(getApplicationContext(), "Novo contato adicionado no telefone!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requires cadastroPayWalletDTO to be non-null for its id. The add dialog is reached only from
     * the contact flow started by abrirContatosTelefone, which checks for a login first. The
     * server answer arrives under SALVAR_CONTATO.
     */
    private void adicionarContato(Contato c){
        // ADICIONAR CONTATO
        // idCadastro, telefone, nome

        enviarDadosWebservice( "http://pagamentos-teste.example/webservice-jaltero/rest/cadastrocontato/salvar", Util.convertObjectToJSon(new ContatoDTO(cadastroPayWalletDTO.getId(), c.getTelefone(), c.getNome())), SALVAR_CONTATO  );

    }

    /**
     * Closes the list dialog if one was created and shows "name, formatted phone". The Contato is
     * stored in the tag, which is what the result intents send back.
     */
    public void atribuirContato(Contato _contato){
        if(dialogContatos != null){
            dialogContatos.dismiss();
        }
        contato.setText(_contato.getNome()+", "+Util.formataNumeroTelefone(_contato.getTelefone()));
        contato.setTag(_contato);
    }

    /**
     * A null payload sends nothing, so no callback ever arrives for that request. Otherwise the
     * payload is POSTed as JSON under the "dados" parameter with a 5-second connection timeout,
     * and RETORNO comes back as numRequisicao.
     */
    private void enviarDadosWebservice( String caminhoURL, String dados, final int RETORNO ){
        if( dados != null ) {
            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino( caminhoURL );
            httpTransferencia.addParametro("dados", dados);

            WebServiceAsync async = new WebServiceAsync(this, RETORNO, "Buscando suas informações em nossa base de dados...");
            async.execute(httpTransferencia);
        }
    }

    @Override
    public void onWebServiceReceiveSucesso(int numRequisicao, String retorno) {
        Log.i("SuperQuina", "Sucesso: requisicao "+numRequisicao);
        if(numRequisicao == SALDO_PAYWALLET) {
            // Replaces the cached registration with the server copy. A response that does not
            // parse sets the field to null, so later payment actions ask for a login again.
            cadastroPayWalletDTO = Util.getObjectFromStringJson(retorno, new TypeToken<CadastroPayWalletDTO>(){}.getType());
            if(cadastroPayWalletDTO != null) {
                saldo.setText(Util.decimalFormat(cadastroPayWalletDTO.getSaldo()));
                // Saves the refreshed registration so the next onCreate starts from the latest
                // balance.
                Preferencias.setCadastroPayWallet(Util.convertObjectToJSon(cadastroPayWalletDTO));
                Preferencias.commit();
            }else{
                Util.ToastMensagem(this, "Não foi possível consultar o saldo");
                saldo.setText("0,00");
            }
        }else if(numRequisicao == PAGAR_PAYWALLET) {
            // The debit succeeded, so the caller receives a "Conta Virtual" method described by
            // the wallet login, and the screen closes.
            formaDePagamento = new FormaDePagamento();
            formaDePagamento.setNome("Conta Virtual");
            formaDePagamento.setDescricao(cadastroPayWalletDTO.getLogin());
            formaDePagamento.setId(Constants.PAY_WALLET);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("response", this.formaDePagamento);
            returnIntent.putExtra("contato", (Contato)contato.getTag());
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }else if(numRequisicao == PAGAR_CARTAO_CREDITO) {
            // formaDePagamento was already filled with the masked card in onActivityResult before
            // this request was sent, so it is returned as it is.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("response", this.formaDePagamento);
            returnIntent.putExtra("contato", (Contato)contato.getTag());
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }else if(numRequisicao == LISTA_CONTATOS) {
            // Server contacts become Contato objects with the id as a string and the recipient
            // login in the phone position. A null list opens the add dialog, while an empty list
            // still opens an empty contact list.
            List<ContatoDTO> contatoDTOList = Util.getObjectFromStringJson(retorno, new TypeToken<List<ContatoDTO>>(){}.getType());
            if(contatoDTOList != null){
                List<Contato> contatoList = new ArrayList<>();
                for(ContatoDTO cAux: contatoDTOList){
                    contatoList.add( new Contato( String.valueOf(cAux.getId()),cAux.getNomeDestinatario(), cAux.getLoginDestinatario() ) );
                }
                dialogShowContacts(contatoList);
            }else{
                dialogShowDialogAdicionarContato();
            }
        }else if(numRequisicao == SALVAR_CONTATO) {
            Util.ToastMensagem(this, "Contato salvo...");
        }
    }

    /**
     * Offers a login. Accepting opens PayWalletActivity and finishes this screen without setting a
     * result, so the caller gets the default RESULT_CANCELED.
     */
    private void solicitarLogin(){
        new FancyGifDialog.Builder(this)
                .setTitle("Alerta Conta Virtual")
                .setMessage("Você não está logado na sua conta virtual, gostaria de fazer o login agora?")
                .setNegativeBtnText("Continuar")
                .setPositiveBtnBackground("#FF4081")
                .setPositiveBtnText("Efetuar o login!")
                .setNegativeBtnBackground("#FFA9A7A8")
                .setGifResource(R.drawable.gif19)
                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        Intent myIntent = new Intent(PagamentoActivity.this, PayWalletActivity.class);
                        PagamentoActivity.this.startActivity(myIntent);
                        finish();
                    }
                })
                .OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                    }
                }).build();
    }

    @Override
    public void onWebServiceReceiveErro(int numRequisicao, String retorno) {
        Log.i("SuperQuina", "Erro! "+retorno);
        if( numRequisicao == SALDO_PAYWALLET) {
            MensagemAlerta.show(this, R.drawable.ic_carteira, "Erro ao consultar saldo no Pay-Wallet", "Não foi possível consultar o saldo com essa forma de pagamento!");
        }
    }

    /**
     * Shows a QR code carrying the payer login, name, amount, messaging key and token. Without a
     * login, the name and login go in as empty strings.
     */
    public void showIdentificacaoQRCode(){
        String nome = "";
        String loginConta = "";
        if(cadastroPayWalletDTO != null) {
            nome = cadastroPayWalletDTO.getNome();
            loginConta = cadastroPayWalletDTO.getLogin();
        }

        // Aguarda o aviso de pagamento feito por outro app via QR Code
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAGAR_QRCODE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Unregisters any earlier receiver first, so repeated taps on the QR option never leave
        // two receivers registered.
        if (mReceiver != null){
            unregisterReceiver(mReceiver);
        }

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any matching broadcast counts as a completed payment. The intent contents are
                // not read.
                voltarRegistrarVenda();
            }
        };
        // Only this app, which holds the permission, can send the payment notice
        registerReceiver(mReceiver, filter, getPackageName() + ".permission.PAGAR_QRCODE", null);

        // The QR content is the JSON of PagamentoQRCodeDTO, which Util.retornaQRCode turns into
        // the bitmap shown below.
        String conteudoQRCode  = Util.convertObjectToJSon(new PagamentoQRCodeDTO(loginConta, nome, valor, Preferencias.getChaveFirebaseMessaging(), Preferencias.getTokenId()));
        Bitmap imagemQRCode  = Util.retornaQRCode(conteudoQRCode);

        ImageView imageQRCode = findViewById(R.id.imageQRCode);
        imageQRCode.setImageBitmap(imagemQRCode);
    }

    /**
     * Returns a "Conta Virtual" method described as "via outro app", together with the selected
     * contact, and closes the screen.
     */
    private void voltarRegistrarVenda(){
        formaDePagamento = new FormaDePagamento();
        formaDePagamento.setNome("Conta Virtual");
        formaDePagamento.setDescricao("via outro app");
        formaDePagamento.setId(Constants.PAY_WALLET);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("response", this.formaDePagamento);
        returnIntent.putExtra("contato", (Contato)contato.getTag());
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * Reveals the QR section, builds the code and receiver, and starts the visual countdown.
     */
    public void escolhaQrCode(View v){
        LinearLayout formaDados = findViewById(R.id.linearQrCode);
        formaDados.setVisibility(View.VISIBLE);
        showIdentificacaoQRCode();
        iniciarCronometro();
    }

    /**
     * Asks for confirmation before returning cash. Cancelling only shows a toast and keeps the
     * screen open.
     */
    public void escolhaDinheiro(View v){
        new FancyGifDialog.Builder(this)
               .setTitle("Confirmação de Pagamento")
               .setMessage("Confirma o pagamento no valor de R$ "+Util.decimalFormat(valor)+" em dinheiro?")
               .setNegativeBtnText("Cancelar")
               .setPositiveBtnBackground("#FF4081")
               .setPositiveBtnText("Confirmar")
               .setNegativeBtnBackground("#FFA9A7A8")
               .setGifResource(R.drawable.gif19)
               .isCancellable(true)
               .OnPositiveClicked(new FancyGifDialogListener() {
                 @Override
                 public void OnClick() {
                      formaDePagamento = new FormaDePagamento();
                      formaDePagamento.setNome("Dinheiro");
                      formaDePagamento.setDescricao("A vista");
                      formaDePagamento.setId(Constants.DINHEIRO);

                      Intent returnIntent = new Intent();
                      returnIntent.putExtra("response", formaDePagamento);
                      returnIntent.putExtra("contato", (Contato)contato.getTag());
                      setResult(Activity.RESULT_OK,returnIntent);
                      finish();
                 }
               })
               .OnNegativeClicked(new FancyGifDialogListener() {
                   @Override
                   public void OnClick() {
                       Util.ToastMensagem(PagamentoActivity.this, "Pagamento não efetuado, operação cancelada pelo usuário!");
                   }
               }).build();
    }

    public void escolhaCartaoVirtual(View v){
        if(cadastroPayWalletDTO != null) {
            // The payment is allowed when the balance is at least the amount. A balance of 10.00
            // for an amount of 10.00 compares as 0 and proceeds, while 9.99 opens the
            // insufficient-balance dialog.
            if (cadastroPayWalletDTO.getSaldo().compareTo(this.valor) >= 0) {
                new FancyGifDialog.Builder(this)
                       .setTitle("Confirmação de Pagamento")
                       .setMessage("Confirma o pagamento no valor de R$ "+Util.decimalFormat(valor)+" na sua Conta Virtual?")
                       .setNegativeBtnText("Cancelar")
                       .setPositiveBtnBackground("#FF4081")
                       .setPositiveBtnText("Confirmar")
                       .setNegativeBtnBackground("#FFA9A7A8")
                       .setGifResource(R.drawable.gif19)
                       .isCancellable(true)
                       .OnPositiveClicked(new FancyGifDialogListener() {
                         @Override
                         public void OnClick() {
                             // Posts the debit movement for this amount. The screen stays open
                             // until the PAGAR_PAYWALLET success branch returns the result.
                             String dados = Util.convertObjectToJSon(new PagarPayWallet(cadastroPayWalletDTO.getId(), Preferencias.getIdApp(), "D", PagamentoActivity.this.valor, Preferencias.getIdApp(), 1));
                             enviarDadosWebservice(Preferencias.getUrlWS() +"/webservice-jaltero/rest/movimentacaoConta/salvar", dados, PAGAR_PAYWALLET);
                         }
                       })
                       .OnNegativeClicked(new FancyGifDialogListener() {
                           @Override
                           public void OnClick() {
                               Util.ToastMensagem(PagamentoActivity.this, "Pagamento não efetuado, operação cancelada pelo usuário!");
                           }
                       }).build();

            } else {
                dialogShowSaldoInsuficiente(formaDePagamento);
            }
        }else{
            solicitarLogin();
        }
    }

    /**
     * Offers buying balance in PayWalletCartaoCreditoActivity. That activity is started without a
     * result code, so this screen never hears back from it.
     */
    private void dialogShowSaldoInsuficiente(FormaDePagamento formaDePagamento){
        new FancyGifDialog.Builder(this)
           .setTitle("Saldo em conta virtual insuficiente")
           .setMessage("Você não tem saldo disponível para realizar essa operação, deseja comprar agora.?")
           .setNegativeBtnText("Ainda não")
           .setPositiveBtnBackground("#FF4081")
           .setPositiveBtnText("Comprar agora!")
           .setNegativeBtnBackground("#FFA9A7A8")
           .setGifResource(R.drawable.gif19)
           .isCancellable(true)
           .OnPositiveClicked(new FancyGifDialogListener() {
               @Override
               public void OnClick() {
                   Intent intent = new Intent( PagamentoActivity.this, PayWalletCartaoCreditoActivity.class );
                   intent.putExtra("cadastroPayWalletDTO", cadastroPayWalletDTO);
                   PagamentoActivity.this.startActivity( intent );
               }
           })
           .OnNegativeClicked(new FancyGifDialogListener() {
               @Override
               public void OnClick() {
               }
           }).build();
    }

    /**
     * Without a login, the user is asked to log in. With one, the card screen opens for a result
     * with the formatted amount and the registration; its answer arrives in onActivityResult under
     * EFETUAR_VENDA_CARTAO.
     */
    public void escolhaCartaoCredito(View v){
        if(cadastroPayWalletDTO != null) {
            Intent intent = new Intent(PagamentoActivity.this, PayWalletCartaoCreditoActivity.class);
            intent.putExtra("valor", Util.decimalFormat(valor));
            intent.putExtra("cadastroPayWalletDTO", cadastroPayWalletDTO);
            PagamentoActivity.this.startActivityForResult(intent, EFETUAR_VENDA_CARTAO);
        }else{
            solicitarLogin();
        }
    }

    /**
     * Clears the application's init-login flag on every result, then handles only RESULT_OK for
     * the card sale and the registration request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((ClasseGlobal)getApplication()).setInitLogin(false);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == EFETUAR_VENDA_CARTAO) {
                // The "response" extra holds a JSON string that is parsed into CartaoCreditoDTO.
                CartaoCreditoDTO cartaoCreditoDTO = Util.getObjectFromStringJson((String)data.getExtras().getSerializable("response"), new TypeToken<CartaoCreditoDTO>(){}.getType());

                formaDePagamento = new FormaDePagamento();
                formaDePagamento.setId(Constants.CARTAO_DE_CREDITO);
                formaDePagamento.setNome("Cartao de Credito");
                // Keeps the last four digits. A 16-digit number ending in 5678 gives substring(12)
                // and "**** **** **** 5678".
                formaDePagamento.setDescricao("**** **** **** "+cartaoCreditoDTO.getNumero().substring(cartaoCreditoDTO.getNumero().length() - 4));

                // After the card step, the same debit movement is posted, and its success under
                // PAGAR_CARTAO_CREDITO returns the card method prepared above.
                String dados = Util.convertObjectToJSon(new PagarPayWallet(cadastroPayWalletDTO.getId(), Preferencias.getIdApp(),  "D", valor, Preferencias.getIdApp(), 1));
                enviarDadosWebservice(Preferencias.getUrlWS() +"/webservice-jaltero/rest/movimentacaoConta/salvar", dados, PAGAR_CARTAO_CREDITO);
            } else if (requestCode == CADASTRO_PAYWALLET) {
                // Replaces the registration with the one sent back under the "cadastro" extra.
                cadastroPayWalletDTO = (CadastroPayWalletDTO)data.getExtras().getSerializable("cadastro");
            }
        } else {
            // Only non-OK results are passed on to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver and stops the countdown, so neither calls back into a destroyed
        // activity.
        if (mReceiver != null){
            unregisterReceiver(mReceiver);
        }
        pararCronometro();
    }

    /**
     * Without a login, the user is asked to log in. With one, the saved contacts are fetched by
     * GET with the registration id, and the answer arrives under LISTA_CONTATOS.
     */
    public void abrirContatosTelefone(View v){
        if(cadastroPayWalletDTO == null){
            solicitarLogin();
            return;
        }
        HttpTransferencia httpTransferencia = new HttpTransferencia();
        httpTransferencia.setMethod(HttpCall.Method.GET);
        httpTransferencia.setContentType(HttpCall.ContentType.JSON);
        httpTransferencia.setTimeOutConnection(5000);
        httpTransferencia.setUrlDestino("http://pagamentos-teste.example/webservice-jaltero/rest/cadastrocontato/listar");
        httpTransferencia.addParametro("idCadastro", String.valueOf(cadastroPayWalletDTO.getId()));

        WebServiceAsync async = new WebServiceAsync(this, LISTA_CONTATOS, "Aguarde, consultando lista de contatos...");
        async.execute(httpTransferencia);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen as usual and then clears the application's init-login flag.
        super.onBackPressed();
        ((ClasseGlobal)getApplication()).setInitLogin(false);
    }

    /**
     * Opens the account statement screen; this screen stays underneath.
     */
    public void extratoMovimentacao(View view){
        Intent myIntent = new Intent(PagamentoActivity.this, PayWalletExtratoActivity.class);
        PagamentoActivity.this.startActivity(myIntent);
    }

    /**
     * When no contact is attached, offers to open the contact list; the view argument is not used
     * there, so passing null works.
     */
    public void escolhaLinkPagamento(View view){
        if(contato.getTag() == null){
            new FancyGifDialog.Builder(this)
               .setTitle("Link para Pagamento")
               .setMessage("Você ainda não atribuiu um contato ao pagamento, gostaria de fazer agora?")
               .setNegativeBtnText("Agora não")
               .setPositiveBtnBackground("#FF4081")
               .setPositiveBtnText("Contatos")
               .setNegativeBtnBackground("#FFA9A7A8")
               .setGifResource(R.drawable.gif19)
               .isCancellable(true)
               .OnPositiveClicked(new FancyGifDialogListener() {
                   @Override
                   public void OnClick() {
                       // Starts the same server contact lookup as the contacts button, including
                       // its login check.
                       abrirContatosTelefone(null);
                   }
               })
               .OnNegativeClicked(new FancyGifDialogListener() {
                   @Override
                   public void OnClick() {
                   }
               }).build();
        }
    }
}
