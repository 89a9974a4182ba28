/*
 * Runs the bet-entry screen. The user picks a game type, numbers from 01 to 80 and a stake in
 * three linked RecyclerView adapters, and adicionarAposta turns that choice into an Aposta
 * appended to the single Ticket field that the other methods read and replace. The floating button
 * checks the ticket and starts PagamentoActivity; its result sets the payment form and leads to
 * salvarTicket, which posts the ticket through WebServiceAsync. Replies come back through
 * onWebServiceReceiveSucesso and onWebServiceReceiveErro, routed by the integer code given to each
 * request. A saved sale is stored as the last game, printed or reported, and replaced by a fresh
 * ticket. Bets can also be kept in a local cart table, parked in the application object on exit,
 * or loaded from a scanned or typed ticket id.
 */
package br.com.altemex.superquina.Activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Adapter.ApostasEditAdapter;
import br.com.altemex.superquina.Adapter.CarrinhoAdapter;
import br.com.altemex.superquina.Adapter.ContactsAdapter;
import br.com.altemex.superquina.Adapter.DatasAdapter;
import br.com.altemex.superquina.Adapter.FormaPagamentoAdapter;
import br.com.altemex.superquina.Adapter.ModalidadeAdapter;
import br.com.altemex.superquina.Adapter.NumeroAdapter;
import br.com.altemex.superquina.Adapter.ValorAdapter;
import br.com.altemex.superquina.DTO.ApostaReceiveDTO;
import br.com.jaltero.contavirtual.DTO.LoginPayWalletDTO;
import br.com.altemex.superquina.DTO.PreTicketDTO;
import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.DTO.TicketDTO;
import br.com.altemex.superquina.Database.Carrinho;
import br.com.altemex.superquina.Database.DaoCarrinho;
import br.com.altemex.superquina.HttpApi.ConnectivityUtils;
import br.com.altemex.superquina.HttpApi.HttpCall;
import br.com.altemex.superquina.HttpApi.HttpTransferencia;
import br.com.altemex.superquina.Modelo.Aposta;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.altemex.superquina.Modelo.FormaDePagamento;
import br.com.altemex.superquina.Modelo.Modalidade;
import br.com.altemex.superquina.Modelo.PagarPayWallet;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.Modelo.RetornoTicket;
import br.com.altemex.superquina.Modelo.Ticket;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.ConnErrorDialog;
import br.com.altemex.superquina.Util.Constants;
import br.com.altemex.superquina.Util.CountDrawable;
import br.com.jaltero.contavirtual.Util.MensagemAlerta;
import br.com.altemex.superquina.Util.RepositorioImpressao;
import br.com.altemex.superquina.Util.Util;
import br.com.altemex.superquina.WebServices.WebServiceAsync;
import br.com.jaltero.contavirtual.Activity.PayWalletActivity;
import br.com.jaltero.contavirtual.DTO.CadastroPayWalletDTO;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the web service listener for request replies and the two adapter callbacks through
 * which the number grid and value list report totals; both adapters get this activity in their
 * constructors.
 */
public class EscolherNumerosActivity extends AppCompatActivity
        implements
        WebServiceAsync.RetornoWebServiceListener,
        NumeroAdapter.AdapterCallback,
        ValorAdapter.AdapterCallback {

    /**
     * Request codes for runtime permission prompts; onRequestPermissionsResult tells the answers
     * apart by these values, so they must stay distinct.
     */
    private final int PERMISSAO_READ_CONTACTS    = 100;
    private final int PERMISSAO_WRITE_CONTACTS   = 200;
    private final int PERMISSAO_LEITURA_CAMERA   = 300;

    private BottomAppBar bottomAppBar;
    /**
     * Holds the bottom bar's menu, not the options menu, so setCount looks for the add item's
     * badge here; onCreate sets it before novoTicket makes the first setCount call.
     */
    private Menu defaultMenu;
    private RecyclerView recyclerViewModalidades;
    private ModalidadeAdapter modalidadeAdapter;
    private ValorAdapter valorAdapter;
    private NumeroAdapter numeroAdapter;
    private RecyclerView recyclerViewNumeros;
    private RecyclerView recyclerViewValores;
    /**
     * Local cart storage, read by dialogShowCarrinho and written by dialogSalvarCarrinho.
     */
    private DaoCarrinho daoCarrinho;
    private List<Modalidade> modalidades;
    /**
     * The ticket being built. novoTicket replaces it, the recovery dialog swaps in a parked one,
     * and bets, days, contact and payment form are all set on this object before salvarTicket
     * serializes it.
     */
    private Ticket ticket;
    /**
     * Contest times from the application object; each is compared with the current time in
     * milliseconds, so every entry is an epoch millisecond timestamp.
     */
    private List<Long> concursos;
    private FloatingActionButton fab;

    /**
     * Shared by the stake dialog and the manual ticket-number dialog, so it holds whichever of the
     * two was opened last.
     */
    private AlertDialog dialoginputvalor;
    /**
     * Set by dialogShowContacts; atribuirContato cancels it, so a contact can only be assigned
     * after that dialog has been created.
     */
    private AlertDialog dialogContatos;
    private AlertDialog dialogAdicionarContatos;
    /**
     * Kept as a field so the asynchronous balance reply can append the wallet option to the
     * adapter of the payment dialog already on screen.
     */
    private FormaPagamentoAdapter formaDePagamentoAdapter;
    /**
     * Wallet registration parsed from preferences in onCreate and replaced by the balance reply
     * and by the CADASTRO_PAYWALLET result. When it is non-null, the payment dialog queries the
     * balance instead of listing the wallet option straight away.
     */
    private CadastroPayWalletDTO cadastroPayWalletDTO;
    /**
     * Codes passed to WebServiceAsync to tag each request; the same value comes back as
     * TIPO_RETORNO in the success and error callbacks and picks the branch. PAGAMENTO and
     * CADASTRO_PAYWALLET are instead activity request codes checked in onActivityResult.
     */
    private final int SALVAR_APOSTA             = 1000;
    private final int SALVAR_PRETICKET          = 2000;
    private final int CONSULTAR_VOLANTE         = 3000;
    private final int EFETUAR_VENDA_CARTAO      = 4000;
    private final int CADASTRO_PAYWALLET        = 4001;
    private final int SALDO_PAYWALLET           = 5000;
    private final int PAGAR_PAYWALLET           = 5001;
    private final int PAGAMENTO                 = 6000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escolher_numeros);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This title is overwritten by novoTicket later in onCreate.
        getSupportActionBar().setTitle("Preencha o volante");
        daoCarrinho = new DaoCarrinho(this);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A slip with a game type and a non-zero stake that was never added triggers a
                // prompt. "Sim" tries to add it first, and abrirPagamento runs whatever
                // adicionarAposta returns; "Não" goes straight to payment.
                if(isVolanteValido()){
                    new FancyGifDialog.Builder(EscolherNumerosActivity.this)
                            .setTitle("Volante preenchido")
                            .setMessage("Você tem um volante preenchido e não adicionado, deseja adicioná-lo antes de enviar o ticket?")
                            .setNegativeBtnText("Não")
                            .setPositiveBtnBackground("#FF4081")
                            .setPositiveBtnText("Sim")
                            .setNegativeBtnBackground("#FFA9A7A8")
                            .setGifResource(R.drawable.gif19)   //Pass your Gif here
                            .isCancellable(true)
                            .OnPositiveClicked(new FancyGifDialogListener(){
                                @Override
                                public void OnClick() {
                                    adicionarAposta();
                                    abrirPagamento();
                                }
                    })
                    .OnNegativeClicked(new FancyGifDialogListener(){
                        @Override
                        public void OnClick() {
                            abrirPagamento();
                        }
                    })
                    .build();
                }else{
                    abrirPagamento();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.replaceMenu(R.menu.menu_bottomescolhernumeros);
        defaultMenu = bottomAppBar.getMenu();

        // Bottom bar items are routed into onOptionsItemSelected, so both menus share one switch
        // over item ids.
        bottomAppBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onOptionsItemSelected(item);
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);

        recyclerViewModalidades = findViewById(R.id.recyclerViewList);
        RecyclerView.RecycledViewPool recycledViewPool = recyclerViewModalidades.getRecycledViewPool();
        // Lets the pool keep up to 100 recycled views of view type 1 instead of the default five,
        // so scrolling the horizontal list can reuse holders rather than inflate new ones.
        recycledViewPool.setMaxRecycledViews(1, 100);
        recyclerViewModalidades.setLayoutManager(layoutManager);
        modalidades = ((ClasseGlobal)getApplicationContext()).getModalidades();
        modalidadeAdapter = new ModalidadeAdapter(this, modalidades);
        recyclerViewModalidades.setAdapter(modalidadeAdapter);

        /*Layout Manager dos números de 1 a 80.*/
        GridLayoutManager numerosLayoutManager = new GridLayoutManager(this, 10);

        recyclerViewNumeros = findViewById(R.id.recyclerViewListNumeros);
        recyclerViewNumeros.setLayoutManager(numerosLayoutManager);
        // Labels "01" to "80" get two-digit padding, and the ten-column grid lays them out in
        // eight rows of ten.
        List<String> numerosLista = new ArrayList<>();
        for (int i = 1; i <= 80; i++) {
            numerosLista.add(concatenarEhFormatarNumeroADireita(String.valueOf(i),"00"));
        }
        numeroAdapter = new NumeroAdapter(this, numerosLista);
        recyclerViewNumeros.setAdapter(numeroAdapter);
        // Cross-links the adapters: the number grid and the value list each get the game type
        // adapter, and the game type adapter gets both of them back.
        numeroAdapter.setModalidadeAdapter(modalidadeAdapter);

        modalidadeAdapter.setNumeroAdapter(numeroAdapter);

        // A zero first entry stands for no stake chosen; isVolanteValido and adicionarAposta treat
        // a selected value equal to BigDecimal.ZERO as missing.
        List<BigDecimal> valoresLista = new ArrayList<>();
        // 0.05 and 0.10 are built from text, since a double holds only their binary approximation.
        valoresLista.add(new BigDecimal(0));
        valoresLista.add(new BigDecimal("0.05"));
        valoresLista.add(new BigDecimal("0.10"));
        // 0.5 has an exact binary form, so the double constructor gives exactly 0.5 here.
        valoresLista.add(new BigDecimal(0.50));
        valoresLista.add(new BigDecimal(1));
        valoresLista.add(new BigDecimal(5));

        valorAdapter = new ValorAdapter(this, valoresLista);
        LinearLayoutManager layoutManagerValor = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        valorAdapter.setModalidadeAdapter(modalidadeAdapter);
        recyclerViewValores = findViewById(R.id.recyclerViewListValores);
        recycledViewPool = recyclerViewValores.getRecycledViewPool();
        recycledViewPool.setMaxRecycledViews(1, 100);
        recyclerViewValores.setLayoutManager(layoutManagerValor);
        recyclerViewValores.setAdapter(valorAdapter);
        modalidadeAdapter.setValorAdapter(valorAdapter);

        Preferencias.init(this);
        concursos = ((ClasseGlobal)getApplicationContext()).getConcursos();

        // novoTicket must run before the intent extra is read, since ticket is null until then;
        // bets passed in replace its bet list but keep its fresh transaction id and default day.
        novoTicket(null);
        List<Aposta> listApostas = (List<Aposta>) getIntent().getSerializableExtra("volantesMarcados");
        if(listApostas != null){
            ticket.setApostas(listApostas);
            atualizarTotalAPagar();
        }

        // Runs after the intent's bets are applied, so accepting a parked ticket replaces them.
        verificarTicketSalvoTemporariamente();

        Type resultType = new TypeToken<CadastroPayWalletDTO>(){}.getType();
        // Loads any stored wallet registration; dialogEscolherFormaDePagamento uses it to decide
        // whether to ask the server for the balance.
        cadastroPayWalletDTO = Util.getObjectFromStringJson(Preferencias.getCadastroPayWallet(), resultType);

    }

    private void verificarTicketSalvoTemporariamente() {
        // The parked ticket is put there by onBackPressed. Both answers clear it, so it is offered
        // only once.
        if(((ClasseGlobal)getApplicationContext()).getTicketNaoSalvo() != null){
            new FancyGifDialog.Builder(this)
                .setTitle("Volante salvo temporatiamente")
                .setMessage("Você tem um volante salvo, deseja recuperá-lo agora?")
                .setNegativeBtnText("Não")
                .setPositiveBtnBackground("#FF4081")
                .setPositiveBtnText("Sim")
                .setNegativeBtnBackground("#FFA9A7A8")
                .setGifResource(R.drawable.gif19)   //Pass your Gif here
                .isCancellable(true)
                .OnPositiveClicked(new FancyGifDialogListener(){
                    @Override
                    public void OnClick() {
                        // The whole parked ticket, with its transaction id, days and contact,
                        // replaces the current one.
                        ticket = ((ClasseGlobal)getApplicationContext()).getTicketNaoSalvo();
                        ((ClasseGlobal)getApplicationContext()).setTicketNaoSalvo(null);
                        setCount(EscolherNumerosActivity.this, String.valueOf(ticket.getApostas().size()));
                        atualizarTotalAPagar();
                    }
            })
            .OnNegativeClicked(new FancyGifDialogListener(){
                @Override
                public void OnClick() {
                    ((ClasseGlobal)getApplicationContext()).setTicketNaoSalvo(null);
                }
            })
            .build();
        }
    }

    private void abrirPagamento() {
        // Needs at least one added bet and one contest day, or a toast explains and nothing
        // starts. The total with teimosinhas goes to PagamentoActivity as text, and
        // onActivityResult handles the reply under PAGAMENTO.
        if(ticket.getApostas().size() == 0){
            Util.ToastMensagem(this, "Você não tem nenhum volante adicionado!");
        } else if(ticket.getDias().size() == 0) {
            Util.ToastMensagem(this, "Informe uma ou mais datas de para concorrer ao(s) concurso(s)");
        }else {
            Intent intent = new Intent(EscolherNumerosActivity.this, PagamentoActivity.class);
            intent.putExtra("valor", ticket.getTotalApostasComTeimosinhas().toString());
            startActivityForResult(intent, PAGAMENTO);
        }
    }

    public void showKeyboard(){
        // Both keyboard helpers toggle the soft keyboard rather than set a fixed state.
        // dialogValorVolante shows it before its dialog, and each of that dialog's buttons toggles
        // it back.
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    public void closeKeyboard(){
        InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }
    /**
     * Opens the stake dialog prefilled with valorDefault; on confirm, the parsed amount is handed
     * to valorAdapter.setValorVolante.
     */
    public void dialogValorVolante(BigDecimal valorDefault) {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialoginputvalor, null);
        final EditText valorView = view.findViewById(R.id.valor);
        // The currency watcher rewrites every edit as an amount in cents, so the field always
        // holds a two-decimal value.
        valorView.addTextChangedListener(new CurrencyTextWatcher(valorView));
        valorView.setInputType(InputType.TYPE_CLASS_NUMBER);
        valorView.setText(Util.decimalFormat(valorDefault));
        showKeyboard();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Informe o valor");
        builder.setMessage("Por favor, digite o valor do volante:");
        builder.setCancelable(false);
        builder.setView(view);
        builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeKeyboard();

                try{
                    //Colocando 0 no primeiro dígito para converter com sucesso para BigDecimal.
                    String valor = "0" + Util.removeCaracteresInvalidosDoValor(valorView.getText().toString());
                    BigDecimal valorFinal = new BigDecimal(valor);
                    valorAdapter.setValorVolante(valorFinal);
                } catch (NumberFormatException e){
                    Toast.makeText(EscolherNumerosActivity.this, "Valor informado é inválido!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!", Toast.LENGTH_SHORT).show();
                closeKeyboard();
            }
        });

        dialoginputvalor = builder.create();
        dialoginputvalor.show();
    }

    public void abrirPayWallet(FormaDePagamento fp){
        // Starts the wallet screen without waiting for a result.
        Intent intent = new Intent(this, PayWalletActivity.class);
        startActivity(intent);
    }

    public void dialogEscolherFormaDePagamento() {

        // Same guards as abrirPagamento: at least one bet and one contest day.
        if(ticket.getApostas().size() == 0){
            Util.ToastMensagem(this, "Você não tem nenhum volante adicionado!");
        } else if(ticket.getDias().size() == 0) {
            Util.ToastMensagem(this, "Informe uma ou mais datas de para concorrer ao(s) concurso(s)");
        } else {

            // Options are listed in a fixed order: cash when allowed, then the wallet option when
            // no balance query is made, then credit card last.
            List<FormaDePagamento> listaFormaDePagamento = new ArrayList<>();
            // isVendaCredito may be null. Only an explicit true offers the cash option.
            if(ticket.getCambista().isVendaCredito() != null && ticket.getCambista().isVendaCredito()){
                listaFormaDePagamento.add(new FormaDePagamento(Constants.DINHEIRO, "Dinheiro", "Com cobrança no período", true, "ico_dinheiro", ""));
            }

            // With a stored registration and a parsed DTO, its login and password are posted to
            // the registration lookup and the wallet option is left out here. The SALDO_PAYWALLET
            // reply appends it later, after the card option.
            if(Preferencias.getCadastroPayWallet() != null){
                if(cadastroPayWalletDTO != null) {
                    String dadosCadastroPayWallet = Util.convertObjectToJSon(new LoginPayWalletDTO(cadastroPayWalletDTO.getLogin(), cadastroPayWalletDTO.getSenha()));
                    String urlEnvio = Preferencias.getUrlWS() + "/webservice-jaltero/rest/cadastro/buscar";
                    enviarDadosWebservice(urlEnvio, dadosCadastroPayWallet, SALDO_PAYWALLET);
                } else {
                    listaFormaDePagamento.add(new FormaDePagamento(Constants.PAY_WALLET, "Pay-Wallet", "Utilize o seu saldo do Pay-Wallet para efetuar a venda.", true, "ico_wallet", ""));
                }
            } else {
                listaFormaDePagamento.add(new FormaDePagamento(Constants.PAY_WALLET, "Pay-Wallet", "Utilize o seu saldo do Pay-Wallet para efetuar a venda.", true, "ico_wallet", ""));
            }
            listaFormaDePagamento.add(new FormaDePagamento(Constants.CARTAO_DE_CREDITO, "Cartão de Crédito", "Utilize seu cartão de crédito para efetuar o pagamento da venda atual.", true, "ico_ticket", ""));

            LayoutInflater inflater = getLayoutInflater();

            View view = inflater.inflate(R.layout.dialog_escolher_formadepagamento, null);
            View mLinearItemTitulo = inflater.inflate(R.layout.titulo_forma_pagamento, null);
            TextView titulo = mLinearItemTitulo.findViewById(R.id.titulo);
            titulo.setText("Total da compra: R$ " + Util.decimalFormat(ticket.getTotalApostasComTeimosinhas()));
            final TextView subTitulo = mLinearItemTitulo.findViewById(R.id.subtitulo);
            final ImageView botaoDesassociar = mLinearItemTitulo.findViewById(R.id.botao_desassociar);

            // A contact already on the ticket is shown under the title as name and formatted
            // phone, with a button that clears it from the ticket and hides both views.
            if(ticket.getContato() == null){
                subTitulo.setVisibility(View.GONE);
                botaoDesassociar.setVisibility(View.GONE);
            }else {
                subTitulo.setVisibility(View.VISIBLE);
                subTitulo.setText(ticket.getContato().getNome() + ", " + Util.formataNumeroTelefone(ticket.getContato().getTelefone()));
                botaoDesassociar.setVisibility(View.VISIBLE);

                botaoDesassociar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ticket.setContato(null);
                        subTitulo.setText("");
                        subTitulo.setVisibility(View.GONE);
                        botaoDesassociar.setVisibility(View.GONE);
                    }
                });
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setIcon(R.drawable.img_valor)
                    .setCustomTitle(mLinearItemTitulo)
                    .setView(view)
                    .setCancelable(true)
                    // Add action buttons
                    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).setNeutralButton("Atribuir um contato", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Atribuir um contato" reads the device contacts through Util and
                            // opens the contact picker with them.
                            List<Contato> listaContatos = Util.readContactsWhatsapp(EscolherNumerosActivity.this);
                            dialogShowContacts(listaContatos);
                        }
                    });
            // The dialog is created before the adapter because the adapter's constructor takes it.
            AlertDialog alert = dialog.create();
            // Lookup the recyclerview in the dialog layout
            RecyclerView recyclerView = view.findViewById(R.id.recyclerViewEscolherFormaDePagamento);

            // Create adapter passing in the payment options
            formaDePagamentoAdapter = new FormaPagamentoAdapter(this, listaFormaDePagamento, alert);
            // Attach the adapter to the recyclerview to populate items
            recyclerView.setAdapter(formaDePagamentoAdapter);
            // Set layout manager to position the items
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            alert.show();
        }
    }

    /**
     * Posts a JSON body under the parameter "dados" with a 5 second connection timeout; the reply
     * returns through the listener callbacks tagged with RETORNO. A null body sends nothing, so no
     * callback follows.
     */
    private void enviarDadosWebservice(String caminhoURL, String strLogin, final int RETORNO) {

        if(strLogin != null) {
            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino(caminhoURL);

            httpTransferencia.addParametro("dados", strLogin);

            WebServiceAsync webServiceAsync = new WebServiceAsync(this, RETORNO, "Buscando suas informações em nossa base de dados...");

            webServiceAsync.execute(httpTransferencia);

        }
    }

    public void gravar(FormaDePagamento formaDePagamento) {
        // Only cash, card and Pay-Wallet lead to a save. Any other form does nothing here.
        if(formaDePagamento.getId() == Constants.DINHEIRO || formaDePagamento.getId() == Constants.CARTAO_DE_CREDITO || formaDePagamento.getId() == Constants.PAY_WALLET){
            salvarTicket();
        }
    }

    private void salvarTicket() {

        // A pre-ticket is posted, holding the ticket JSON inside a PreTicketDTO with the
        // value 1. Every other form is posted as a full TicketDTO, and only when a connection is
        // available.
        if(ticket.getFormaDePagamento().getId() == Constants.PRE_TICKET){
            String ticketJson = Util.convertObjectToJSon(ticket);

            HttpTransferencia httpTransferencia = new HttpTransferencia();
            httpTransferencia.setMethod(HttpCall.Method.POST);
            httpTransferencia.setContentType(HttpCall.ContentType.JSON);
            httpTransferencia.setTimeOutConnection(5000);
            httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/pretickets");

            httpTransferencia.addParametro("preticket", Util.convertObjectToJSon(new PreTicketDTO(1, ticketJson)));

            WebServiceAsync webServiceAsync = new WebServiceAsync(this, SALVAR_PRETICKET, "Efetuando sua aposta na nossa base de dados...");

            webServiceAsync.execute(httpTransferencia);
        } else {
            if (ConnectivityUtils.isConnected(this)) {
                // The ticket is wrapped in TicketDTO before Gson serializes it; the reply, a list
                // of RetornoTicket, is handled under SALVAR_APOSTA.
                String ticketJson = new Gson().toJson(new TicketDTO(ticket));

                Log.i("Webservice", Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/tickets");
                Log.i("Webservice", ticketJson);

                HttpTransferencia httpTransferencia = new HttpTransferencia();
                httpTransferencia.setMethod(HttpCall.Method.POST);
                httpTransferencia.setContentType(HttpCall.ContentType.JSON);
                httpTransferencia.setTimeOutConnection(5000);
                httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/tickets");

                httpTransferencia.addParametro("ticket", ticketJson);

                // The request code decides how the reply is handled: SALVAR_APOSTA here,
                // SALVAR_PRETICKET for the pre-ticket post.
                WebServiceAsync webServiceAsync = new WebServiceAsync(this, SALVAR_APOSTA, "Efetuando sua aposta na nossa base de dados...");

                webServiceAsync.execute(httpTransferencia);
            } else {
                MensagemAlerta.show(this,
                        R.drawable.ic_info,
                        "Operação não realizada",
                        "Por favor, verifique sua conexão com a internet.");
            }
        }


    }

    private boolean isVolanteValido(){
        // BigDecimal.equals also compares scale, so only a zero with scale 0, such as the first
        // value entry or the BigDecimal.ZERO set by novaAposta, counts as no stake.
        if(modalidadeAdapter.getModalidadeSelecionada() != null && !valorAdapter.getValorSelecionado().equals(BigDecimal.ZERO)){
            return true;
        }
        return false;
    }
    public void novoTicket(View view) {
        // Integer.valueOf throws NumberFormatException when the stored terminal id is not numeric.
        int terminalId = Integer.valueOf(Preferencias.getTerminalId());
        int cambistaId = ((ClasseGlobal)getApplicationContext()).getLogin().getCambista().getId();
        ticket = new Ticket();
        ticket.setContexto(Preferencias.getContextoWS());
        ticket.setIdTerminal(terminalId);
        ticket.setPonto(((ClasseGlobal)getApplicationContext()).getLogin().getPonto());
        ticket.setCambista(((ClasseGlobal)getApplicationContext()).getLogin().getCambista());
        // The transaction id combines the current time with both ids; see
        // getNewControleDeTransacao.
        ticket.setControleDeTransacao(getNewControleDeTransacao(terminalId, cambistaId, new Date().getTime()));
        long corrente = retornarConcursoCorrente();
        // The first future contest becomes the default day. If none is left, the ticket starts
        // without days and abrirPagamento refuses it until days are picked from the datas menu.
        if (corrente > 0) ticket.getDias().add(corrente);//O corrente
        getSupportActionBar().setTitle("Meu volante");
        getSupportActionBar().setSubtitle("");
        atualizarTotalAPagar();
        setCount(this, String.valueOf(0));
    }

    private List<Long> retornarConcursosValidos(List<Long> _concursos) {
        List<Long> concursos = new ArrayList<>();
        // Builds the list offered by the datas dialog. Contests later than now are kept in order,
        // and past ones are removed from the ticket's days so a stale day does not stay selected.
        // For example, with contests at now minus one hour and now plus one hour, only the second
        // is returned.
        for (long concurso : _concursos) {
            if (concurso > new Date().getTime()) {
                concursos.add(concurso);
            } else {
                removeConcursoAdicionado(concurso);
            }
        }
        return concursos;
    }

    /**
     * Returns the first contest in the global list that is still in the future, in list order, and
     * removes the past ones it skips from the ticket. Returns 0 when none is left, and novoTicket
     * then adds no day.
     */
    private long retornarConcursoCorrente() {
        for (long concurso : concursos) {
            if (concurso > new Date().getTime()) {
                return concurso;
            } else {
                removeConcursoAdicionado(concurso);
            }
        }
        return 0;
    }

    private void removeConcursoAdicionado(long concurso) {
        // Removes entries equal to concurso from the ticket's days; get(i) is unboxed for the
        // comparison with the primitive.
        for (int i = 0; i < ticket.getDias().size(); i++) {
            if(ticket.getDias().get(i) == concurso){
                ticket.getDias().remove(i);
            }
        }
    }

    private void novaAposta(View view) {
        // Clears the slip through the three adapters and resets the title, subtitle and numbers
        // label; the ticket and its added bets are untouched.
        modalidadeAdapter.limparModalidades();
        numeroAdapter.limparDezenasSelecionadas();
        valorAdapter.setValorVolante(BigDecimal.ZERO);
        atualizarTotalAPagar();
        getSupportActionBar().setTitle("Meu volante");
        getSupportActionBar().setSubtitle("");
        onAtualizarTotalNumerosSelecionados("");
    }

    private boolean adicionarAposta() {
        // Checks run in order: game type, non-zero stake, enough numbers, then maximum payout. The
        // first failure shows a message and returns false before the ticket is changed.
        BigDecimal premioMaximo = ((ClasseGlobal)getApplicationContext()).getPremioMaximo();
        if(modalidadeAdapter.getModalidadeSelecionada() == null){
            Util.ToastMensagem(this, "Selecione uma modalidade!");
            return false;
        }
        if(valorAdapter.getValorSelecionado().equals(BigDecimal.ZERO)){
            Util.ToastMensagem(this, "Selecione um dos valores!");
            return false;
        }
        // With fewer numbers chosen than the game type requires, the user is asked whether
        // sorteioAleatorio should complete them; "no" abandons the add.
        if(numeroAdapter.getNumerosSelecionados().size() < modalidadeAdapter.getModalidadeSelecionada().getDezenas()){
            if(Util.getYesNoWithExecutionStop("Número de dezenas incompleto", "Deseja completar o número de dezenas aleatoriamente?", this)){
                numeroAdapter.sorteioAleatorio();
            }else{
                return false;
            }
        }
        // Stake times the game type's multiplier must not exceed the global maximum prize. For
        // example, stake 5 with multiplier 1000 gives 5000, rejected against a 4000 limit; a
        // product of exactly 4000 passes, since only a positive compareTo fails.
        if(valorAdapter.getValorSelecionado().multiply(new BigDecimal(modalidadeAdapter.getModalidadeSelecionada().getMultiplicador())).compareTo(premioMaximo) > 0) {
            MensagemAlerta.show(this,
                    R.drawable.ic_carteira,
                    "Retorno acima do permitido",
                    "Você definiu um valor superior ao permitido para premiação. O valor máximo permitido é de R$ " + Util.decimalFormat(premioMaximo) + " por volante.");
            return false;
        }
        Aposta aposta = new Aposta();
        // The bet copies the game type's number count and multiplier, the chosen numbers and the
        // stake as they are at this moment.
        aposta.setDezenas(modalidadeAdapter.getModalidadeSelecionada().getDezenas());
        aposta.setFator(modalidadeAdapter.getModalidadeSelecionada().getMultiplicador());
        aposta.setNumeros(numeroAdapter.getNumerosSelecionados());
        aposta.setValor(valorAdapter.getValorSelecionado());
        ticket.getApostas().add(aposta);
        setCount(this, String.valueOf(ticket.getApostas().size()));
        atualizarTotalAPagar();
        //Limpar o volante para adicionar novamente.
        novaAposta(null);
        Util.ToastMensagem(this, "Aposta adicionada!");
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshes the badge every time the menu is prepared, so it matches the bet count.
        setCount(this, String.valueOf(ticket.getApostas().size()));
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_escolhernumeros, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.novaAposta:
            // Both items ask for confirmation, then discard the whole ticket with its bets, days
            // and contact, and clear the slip.
            case R.id.excluir_volante:

                new FancyGifDialog.Builder(this)
                        .setTitle("Atenção")
                        .setMessage("Tem certeza que deseja limpar e criar uma nova aposta?")
                        .setNegativeBtnText("Cancelar")
                        .setPositiveBtnBackground("#FF4081")
                        .setPositiveBtnText("Confirmar")
                        .setNegativeBtnBackground("#FFA9A7A8")
                        .setGifResource(R.drawable.gif19)   //Pass your Gif here
                        .isCancellable(true)
                        .OnPositiveClicked(new FancyGifDialogListener(){
                            @Override
                            public void OnClick() {
                                novoTicket(null);
                                novaAposta(null);
                            }
                        }).OnNegativeClicked(new FancyGifDialogListener(){
                            @Override
                            public void OnClick() {

                            }
                        })
                        .build();

                return true;
            case R.id.menu_conferir_via_camera:
                lerCodigo(null);
                return true;
            case R.id.menu_conferir_manualmente:
                dialogEntradaManual();
                return true;
            case R.id.visualizar_volante:
            case R.id.meus_volantes:
                dialogShowVolantes();
                return true;
            case R.id.item_add:
                adicionarAposta();
                return true;
            case R.id.datas:
                // Datas dialog: the adapter gets the contests still in the future and the ticket's
                // current days. "Adicionar" replaces the days with the adapter's selection and
                // recomputes the totals; "Cancelar" leaves them as they were.
                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setTitle("Selecione as teimosinhas abaixo:")
                        .setIcon(R.drawable.ic_date_range_color);

                View viewInflated = getLayoutInflater().inflate(R.layout.dialog_custom_datas_view, null);
                builder.setView(viewInflated);

                //pegamos a view criada pelo xml usamos o findViewById nela para pegarmos o recycler
                RecyclerView recyclerView = viewInflated.findViewById(R.id.rv);

                //criamos aqui segurando o adapter para usarmos o metodo depois
                final DatasAdapter datasAdapter = new DatasAdapter(this, retornarConcursosValidos(concursos), ticket.getDias());

                //passamos nosso adapter para o RecylerView
                recyclerView.setAdapter(datasAdapter);

                //e adicionamos nosso LayoutManager
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                builder.setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast uses plural forms only when more than one date is selected.
                        Util.ToastMensagem(getApplicationContext(), "Data" + (datasAdapter.getDatasSelecionadas().size() > 1 ? "s" : "") + " adicionada" + (datasAdapter.getDatasSelecionadas().size() > 1 ? "s" : "") + "!");
                        ticket.getDias().clear();
                        ticket.getDias().addAll(datasAdapter.getDatasSelecionadas());
                        atualizarTotalAPagar();
                    }
                })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Util.ToastMensagem(getApplicationContext(), "Nenhuma data adicionada!");
                            }
                        });
                builder.create().show();
                return true;
            case R.id.salvarCarrinho:
                dialogSalvarCarrinho();
                return true;
            case R.id.recuperarCarrinho:
                dialogShowCarrinho();
                return true;
            case R.id.reimprimirTicket:
                // Either the print or the share preference allows a reprint. It reuses the last
                // game stored by concluirTransacaoTicket, does nothing when none parses, and the
                // footer marks the copy as reprinted.
                if(Preferencias.getImprimirTicket() || Preferencias.getSharePrinted()) {
                    Type resultType = new TypeToken<UltimoJogoEfetuado>(){}.getType();
                    UltimoJogoEfetuado ultimoJogoEfetuado = Util.getObjectFromStringJson(Preferencias.getUltimoJogo(), resultType);

                    if(ultimoJogoEfetuado != null){

                        PrinterData printerData = new PrinterData();
                        printerData.setDados(RepositorioImpressao.retornaPrintTicket(ultimoJogoEfetuado));
                        // The barcode holds the JSON list of returned ids, the form
                        // consultarControle parses when that code is scanned back.
                        printerData.setCodigoBarras(ultimoJogoEfetuado.retornaIds());
                        printerData.setRodape("{center}{s}{b}Esse ticket foi re-impresso!\n");
                        printerData.setObject(ultimoJogoEfetuado.getTicket().getContato());

                        Intent intent = new Intent(this, PreviewPrintActivity.class);
                        Bundle args = new Bundle();
                        args.putSerializable("printerData", printerData);
                        intent.putExtras(args);
                        startActivity(intent);
                    }
                } else {
                    MensagemAlerta.show(this,
                            R.drawable.ic_info,
                            "Permissão negada!",
                            "Você não tem permissão para imprimir o ticket, consulte o resumo de vendas.");

                }
                return true;
        }
        return false;
    }

    private void dialogShowVolantes() {

        // Lists the added bets through ApostasEditAdapter, which gets the ticket's own list.
        // "Salvar" moves on to the cart save dialog, and an empty ticket only gets a toast.
        if(ticket.getApostas().size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Volantes adicionados")
                    .setIcon(R.drawable.ic_carrinho_color);

            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
            builder.setView(viewInflated);


            //pegamos a view criada pelo xml usamos o findViewById nela para pegarmos o recycler
            RecyclerView recyclerView = viewInflated.findViewById(R.id.rv);

            //passamos nosso adapter para o RecylerView
            recyclerView.setAdapter(new ApostasEditAdapter(this, ticket.getApostas()));

            //e adicionamos nosso LayoutManager
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            builder.setNeutralButton("Salvar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialogSalvarCarrinho();
                }
            })
                    .setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Util.ToastMensagem(getApplicationContext(), "Não existe nenhum volante adicionado");
        }
    }

    /**
     * Held so getDialogCarrinho can hand the open cart dialog to other code.
     */
    AlertDialog dialogCarrinho;
    private void dialogShowCarrinho() {
        // Shows the stored carts; CarrinhoAdapter receives the DAO, the cart list and the current
        // ticket.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Carrinhos salvos")
                .setIcon(R.drawable.ic_unarchive_color);

        View viewInflated = getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
        builder.setView(viewInflated);

        //pegamos a view criada pelo xml usamos o findViewById nela para pegarmos o recycler
        RecyclerView recyclerView = viewInflated.findViewById(R.id.rv);

        //passamos nosso adapter para o RecylerView
        recyclerView.setAdapter(new CarrinhoAdapter(this, daoCarrinho, daoCarrinho.getCarrinhos(), ticket));

        //e adicionamos nosso LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialogCarrinho = builder.create();
        dialogCarrinho.show();
    }

    public AlertDialog getDialogCarrinho(){
        return dialogCarrinho;
    }

    private void dialogShowContacts(List<Contato> listContacts) {

        // The contact list opens only when Util.pedirPermissao returns true; otherwise nothing is
        // shown here.
        if(Util.pedirPermissao(this, Manifest.permission.WRITE_CONTACTS,PERMISSAO_READ_CONTACTS)){

            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Meus contatos do Whatsapp")
                    .setIcon(R.drawable.whatsapp);

            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
            builder.setView(viewInflated);


            //pegamos a view criada pelo xml usamos o findViewById nela para pegarmos o recycler
            RecyclerView recyclerView = viewInflated.findViewById(R.id.rv);

            //passamos nosso adapter para o RecylerView
            recyclerView.setAdapter(new ContactsAdapter(this, listContacts));

            //e adicionamos nosso LayoutManager
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            })
                    .setNeutralButton("Novo contato", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Novo contato" opens the form for adding a contact.
                            dialogShowDialogAdicionarContato();
                        }
                    });

            dialogContatos = builder.create();
            dialogContatos.show();

        }
    }

    private void dialogShowDialogAdicionarContato() {

        if(Util.pedirPermissao(this, Manifest.permission.WRITE_CONTACTS, PERMISSAO_WRITE_CONTACTS)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("Adicionar contato do Whatsapp")
                    .setIcon(R.drawable.whatsapp);

            View viewInflated = getLayoutInflater().inflate(R.layout.dialog_adicionar_contato, null);

            final TextView nome  = viewInflated.findViewById(R.id.nome);
            final TextView telefone = viewInflated.findViewById(R.id.telefone);

            // The mask "(NN) NNNNN-NNNN" formats up to 11 digits as they are typed.
            SimpleMaskFormatter smf = new SimpleMaskFormatter("(NN) NNNNN-NNNN");
            MaskTextWatcher mtw = new MaskTextWatcher(telefone, smf);
            telefone.addTextChangedListener(mtw);

            builder.setView(viewInflated);

            builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).setNeutralButton("Adicionar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The name must be non-empty and the cleaned phone at least 9 characters long.
                    // A valid entry is written to the device and set on the ticket, and in every
                    // case the payment dialog is reopened afterwards.
                    String nomeString = nome.getText().toString();
                    String telefoneString = Util.removeCaracteresInvalidosDoValor(telefone.getText().toString());
                    if("".equals(nomeString)){
                        Util.ToastMensagem(EscolherNumerosActivity.this, "O nome informado é inválido!");
                    } else if("".equals(telefoneString) || telefoneString.length() < 9) {
                        Util.ToastMensagem(EscolherNumerosActivity.this, "O telefone informado é inválido!");
                    } else {

                        Contato novoContato = new Contato("", nomeString, telefoneString);
                        adicionarContato(novoContato);
                        ticket.setContato(novoContato);
                    }
                    dialogEscolherFormaDePagamento();
                }
            });
            dialogAdicionarContatos = builder.create();
            dialogAdicionarContatos.show();
        }
    }

    private void adicionarContato(Contato contato){
        // Writes the contact only when both the read and write permission checks pass: a raw
        // contact id from Util gets a display name row and a phone row with a fixed label.
        if(Util.pedirPermissao(this, Manifest.permission.READ_CONTACTS,PERMISSAO_READ_CONTACTS)){
            if(Util.pedirPermissao(this, Manifest.permission.WRITE_CONTACTS,PERMISSAO_WRITE_CONTACTS)){

                Uri uri = ContactsContract.Data.CONTENT_URI;
                long newRawContactId = Util.getRawContactId(this);
                Util.insertContactDisplayName(this, uri, newRawContactId, contato.getNome());
                Util.insertContactPhoneNumber(this, uri, newRawContactId, contato.getTelefone(), "Quina da Sorte");

                Toast.makeText(getApplicationContext(), "Novo contato adicionado no telefone!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void atribuirContato(Contato contato) {
        // Called with the chosen contact. It needs dialogContatos to exist, closes it and reopens
        // the payment dialog, which then shows the contact.
        ticket.setContato(contato);
        dialogContatos.cancel();
        dialogEscolherFormaDePagamento();
    }

    private void dialogEntradaManual() {
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialoginputvalor, null);
        final EditText valorTicket = view.findViewById(R.id.valor);
        valorTicket.setInputType(InputType.TYPE_CLASS_NUMBER);
        valorTicket.setText("");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Entrada Manual");
        builder.setMessage("Por favor, entre com o número do ticket:");
        builder.setView(view);
        builder.setPositiveButton("Consultar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A non-empty typed number is wrapped in a one-element list and serialized to
                // JSON, so it takes the same path through consultarControle as a scanned code.
                String valor = valorTicket.getText().toString();

                if(!"".equals(valor)) {
                    List<String> listaIds = new ArrayList<>();
                    listaIds.add(valor);
                    consultarControle(Util.convertObjectToJSon(listaIds), null);
                } else {
                    Toast.makeText(EscolherNumerosActivity.this, "Dados de pesquisa inválidos!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getApplicationContext(), "Operação cancelada pelo usuário!", Toast.LENGTH_SHORT).show();
            }
        });

        dialoginputvalor = builder.create();
        dialoginputvalor.show();
    }

    public void lerCodigo(View view) {
        // Scans QR codes only, with camera 0, no beep and free orientation; the result arrives in
        // onActivityResult.
        if(Util.pedirPermissao(this, Manifest.permission.CAMERA,PERMISSAO_LEITURA_CAMERA)){
            ((ClasseGlobal)getApplication()).setInitLogin(false);
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
            integrator.setPrompt("Posicione o código na câmera");
            integrator.setBeepEnabled(false);
            integrator.setOrientationLocked(false);
            integrator.setCameraId(0);
            integrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ((ClasseGlobal)getApplication()).setInitLogin(false);
        // parseActivityResult returns null for request codes other than the scanner's own, so a
        // null result means the reply came from another activity, such as PagamentoActivity.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if(result != null){
            // Null contents means the scan was cancelled; otherwise the scanned text goes to
            // consultarControle when a connection exists.
            if(result.getContents() != null){
                if(!ConnectivityUtils.isConnected(this)){
                    ConnErrorDialog.show(getFragmentManager());
                } else {

                    consultarControle(result.getContents(), null);
                }
            } else {
                Toast.makeText(this, "Operação Cancelada!", Toast.LENGTH_SHORT).show();
            }
        } else {
            if ( resultCode == RESULT_OK ) {
                // A confirmed payment sets the form and contact on the ticket, and gravar then
                // decides whether to post it.
                if(requestCode == PAGAMENTO) {
                    FormaDePagamento formaDePagamento = (FormaDePagamento) intent.getExtras().getSerializable("response");
                    ticket.setFormaDePagamento(formaDePagamento);
                    Contato contato = (Contato) intent.getExtras().getSerializable("contato");
                    ticket.setContato(contato);
                    gravar(formaDePagamento);
                } else if(requestCode == CADASTRO_PAYWALLET) {
                    // The registration result replaces the stored DTO that the payment dialog
                    // checks.
                    cadastroPayWalletDTO = (CadastroPayWalletDTO) intent.getExtras().getSerializable("cadastro");
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    private void consultarControle(String ids, String cpf) {

        // Expects ids as a JSON array of integers, such as the barcode text written by retornaIds.
        // With "[15,16]", only the first id, 15, is fetched with a GET ending in /rest/tickets/15.
        // cpf must be null for anything to be sent, and an empty list or a null parse result sends
        // nothing.
        if(!ConnectivityUtils.isConnected(this)){
            ConnErrorDialog.show(getFragmentManager());
        } else {

            if(cpf == null){
                Type resultType = new TypeToken<List<Integer>>(){}.getType();
                List<Integer> listaIds = Util.getObjectFromStringJson(ids, resultType);

                if(listaIds != null && listaIds.size() > 0){

                    HttpTransferencia httpTransferencia = new HttpTransferencia();
                    httpTransferencia.setMethod(HttpCall.Method.GET);
                    httpTransferencia.setContentType(HttpCall.ContentType.TEXT);
                    httpTransferencia.setUrlDestino(Preferencias.getUrlServicoAplicacao() + "/webservice-" + Preferencias.getServicoAplicacao() + "/rest/tickets/" + listaIds.get(0));

                    WebServiceAsync webServiceAsync = new WebServiceAsync(this, CONSULTAR_VOLANTE, "Consultando a aposta na nossa base de dados...");

                    webServiceAsync.execute(httpTransferencia);
                }

            }

        }
    }

    private void dialogSalvarCarrinho() {
        // Saves only when bets exist. The cart keeps the typed label, the current time, the bets
        // as JSON, their count and the total without teimosinhas, and a positive insert result
        // counts as success.
        if(ticket.getApostas().size() > 0){

            LayoutInflater inflater = getLayoutInflater();
            final View view = inflater.inflate(R.layout.dialog_salvar_carrinho, null);
            final EditText valorView = view.findViewById(R.id.valor);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Salvar carrinho com os volantes");
            builder.setMessage("Esse carrinho poderá ser recuperado posteriormente.");
            builder.setView(view);

            builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String valor = valorView.getText().toString();
                    Carrinho carrinho = new Carrinho();
                    carrinho.setDataHora(new Date().getTime());
                    carrinho.setIdentificacao(valor);
                    carrinho.setJsonCarrinho(Util.convertObjectToJSon(ticket.getApostas()));
                    carrinho.setQtdVolante(ticket.getApostas().size());
                    carrinho.setTotalCarrinho(ticket.getTotalApostasSemTeimosinhas());

                    if(daoCarrinho.insereCarrinho(carrinho) > 0){
                        Util.ToastMensagem(EscolherNumerosActivity.this, "Carrinho salvo com êxito!");
                    } else {
                        Util.ToastMensagem(EscolherNumerosActivity.this, "Não foi possivel salvar o carrinho!");
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.ToastMensagem(EscolherNumerosActivity.this, "O carrinho não foi salvo!");
                }
            });

            builder.create().show();

        } else {
            Util.ToastMensagem(getApplicationContext(), "Não existe nenhum volante adicionado");
        }
    }

    /*
* GERENCIAMENTO DO NÚMERO DE NOTIFICAÇÕES
* */



    @SuppressWarnings("deprecation")
    public void setCount(Context context, String count) {
        // Updates the count badge drawn on the add item's layered icon, reusing an existing
        // CountDrawable layer or creating one. A NullPointerException, such as from a missing item
        // or icon, is swallowed and the badge is left as it was.
        try{
            LayerDrawable icon = (LayerDrawable) defaultMenu.findItem(R.id.item_add).getIcon();

            // We update the existing badge, or create a new one if necessary.
            Drawable badge = icon.findDrawableByLayerId(R.id.ic_add_count);
            CountDrawable newBadge;
            if (badge != null && badge instanceof CountDrawable) {
                newBadge = (CountDrawable) badge;
            } else {
                newBadge = new CountDrawable(context);
            }

            // Sets the count on the badge.
            newBadge.setCount(count);
            // mutate gives this icon its own state, so the change does not spread to other
            // drawables loaded from the same resource.
            icon.mutate();
            icon.setDrawableByLayerId(R.id.ic_add_count, newBadge);
        }catch (NullPointerException e){

        }
    }

    /*
    * FIM DO GERENCIMENTO DAS NOTIFICAÇÕES.
    * */
    private class CurrencyTextWatcher implements TextWatcher {
        /**
         * Holds the field weakly, so the watcher does not keep it alive on its own.
         */
        WeakReference<EditText> editTextWeakReference;

        public CurrencyTextWatcher(EditText editText){
            editTextWeakReference = new WeakReference<EditText>(editText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public synchronized void afterTextChanged(Editable s) {
            EditText editText = editTextWeakReference.get();
            if (editText == null) return;
            // Removed before setText and added back after it, since setText would call
            // afterTextChanged again and recurse.
            editText.removeTextChangedListener(this);
            // Remova todos os caracteres não pertencentes ao intervalo numérico de 0 a 9 do texto atual.
            String cleanString = s.toString().replaceAll("[^ 0-9]", "");

            // Input with no digits is read as 0.
            String formattedString = cleanString.isEmpty() ? "0" : cleanString;

            // Aqui nós transformamos o número acima em um BigDecimal
            // com escala 2, dividindo por 100 ("123" passa a ser "1,23").
            BigDecimal bigDecimal = new BigDecimal(formattedString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

            // The whole field is read again as cents on each edit: if the shown digits are 1, 2, 3
            // and 4 is typed, 1234 cents gives 12.34.
            formattedString = Util.decimalFormat(bigDecimal);

            editText.setText(formattedString);
            // Puts the cursor at the end, so further digits are appended.
            editText.setSelection(formattedString.length());
            editText.addTextChangedListener(this);

        }


    }

    private void concluirTransacaoTicket(Ticket ticket, List<RetornoTicket> listRetornoTicket) {
        // Stores the ticket with the server reply as the last game and commits it before printing,
        // so a reprint can find it. Then either the print preview opens or an alert says printing
        // is not allowed, and a fresh ticket follows in both cases.
        UltimoJogoEfetuado ultimoJogoEfetudo = new UltimoJogoEfetuado(ticket, listRetornoTicket);

        Type resultType = new TypeToken<UltimoJogoEfetuado>(){}.getType();
        // The explicit type matches the TypeToken that reimprimirTicket uses to read the JSON
        // back.
        Preferencias.setUltimoJogo(new Gson().toJson(ultimoJogoEfetudo, resultType));
        Preferencias.commit();


        if(Preferencias.getImprimirTicket() || Preferencias.getSharePrinted()) {
            PrinterData printerData = new PrinterData();
            printerData.setDados(RepositorioImpressao.retornaPrintTicket(ultimoJogoEfetudo));
            printerData.setCodigoBarras(ultimoJogoEfetudo.retornaIds());
            printerData.setRodape("{center}{s}{b}Nao perca o seu comprovante!\n");
            // The ticket's contact travels with the print data.
            printerData.setObject(ticket.getContato());

            Intent intent = new Intent(this, PreviewPrintActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("printerData", printerData);
            intent.putExtras(args);
            startActivity(intent);
        } else {
            MensagemAlerta.show(this,
                    R.drawable.ic_info,
                    "Ticket Salvo com Êxito!",
                    "Você não tem permissão para imprimir o ticket, consulte o resumo de vendas.");
        }
        novoTicket(null);
    }

    private String getNewControleDeTransacao(int idTerminal, int idCambista, long dataHora){
        //Concatenar o terminal e o cambista.
        String stringIdTerminal = "000" + Integer.toString(idTerminal);
        String stringIdCambista = "000" + Integer.toString(idCambista);

        stringIdTerminal = stringIdTerminal.substring(stringIdTerminal.length()-3);
        stringIdCambista = stringIdCambista.substring(stringIdCambista.length()-3);

        //Concatenar Data.
        return (new SimpleDateFormat("yyyyMMddHHmmssSSS").format(dataHora) + stringIdTerminal + stringIdCambista);
    }

    @Override
    public void onWebServiceReceiveSucesso(int TIPO_RETORNO, String strRetorno) {
        // Every raw reply is logged before the dispatch on TIPO_RETORNO.
        Log.i("SuperQuina", "Sucesso: " + strRetorno);
        Type resultType;
        if (TIPO_RETORNO == SALVAR_APOSTA) {
            try {

                resultType = new TypeToken<List<RetornoTicket>>(){}.getType();
                // The sale reply is a list of RetornoTicket. A JsonIOException is routed to the
                // error handler with a message pointing to the sales summary.
                List<RetornoTicket> retornoTicket = new Gson().fromJson(strRetorno, resultType);

                this.concluirTransacaoTicket(ticket, retornoTicket);
            } catch (JsonIOException e){
                e.printStackTrace();
                this.onWebServiceReceiveErro(TIPO_RETORNO, "Ocorreu um erro inesperado, favor verificar seu resumo de vendas.");
            }
        } else  if (TIPO_RETORNO == CONSULTAR_VOLANTE) {
                // A looked-up ticket's bets are appended to the current ticket as new Aposta
                // objects, and then the badge, totals and slip are refreshed.
                resultType = new TypeToken<ResumoVendasDTO>(){}.getType();
                ResumoVendasDTO resumoVendasDTO = new Gson().fromJson(strRetorno, resultType);
            for (ApostaReceiveDTO aposta : resumoVendasDTO.getApostas()) {
                ticket.getApostas().add(new Aposta(aposta));
            }

            setCount(this, String.valueOf(ticket.getApostas().size()));
            atualizarTotalAPagar();
            //Limpar o volante para adicionar novamente.
            novaAposta(null);
            Util.ToastMensagem(this, "Aposta adicionada!");


        } else if(TIPO_RETORNO == SALDO_PAYWALLET){
            resultType = new TypeToken<CadastroPayWalletDTO>(){}.getType();
            // The balance reply replaces the stored DTO. When it parses, the wallet option shows
            // the balance, otherwise the generic text, and in either case it is appended after the
            // options already listed.
            cadastroPayWalletDTO = Util.getObjectFromStringJson(strRetorno, resultType);

            FormaDePagamento formaDePagamento;
            if(cadastroPayWalletDTO == null){
                formaDePagamento = new FormaDePagamento(Constants.PAY_WALLET, "Pay-Wallet", "Utilize o seu saldo do Pay-Wallet para efetuar a venda.", true, "ico_wallet", "");
            } else {
                formaDePagamento = new FormaDePagamento(Constants.PAY_WALLET, "Pay-Wallet", "Seu saldo no Pay-Wallet é de R$ " + Util.decimalFormat(cadastroPayWalletDTO.getSaldo()), true, "ico_wallet", "");
            }

            formaDePagamentoAdapter.addFormaDePagamento(formaDePagamento);
            formaDePagamentoAdapter.notifyDataSetChanged();
        }else if(TIPO_RETORNO == PAGAR_PAYWALLET){
            // A parsed payment confirmation leads to salvarTicket; a null or unparsed reply does
            // nothing.
            if(strRetorno != null) {
                Type tipoPagarPayWallet = new TypeToken<PagarPayWallet>() {
                }.getType();
                PagarPayWallet pagarPayWallet = Util.getObjectFromStringJson(strRetorno, tipoPagarPayWallet);

                if (pagarPayWallet != null) {
                    salvarTicket();
                }
            }
        }
    }

    @Override
    public void onWebServiceReceiveErro(int TIPO_RETORNO, String strRetorno) {
        Log.i("SuperQuina", "Erro! " + strRetorno);
        // A null message falls back to a generic text. Only the save, card and wallet payment
        // codes show an alert; errors for other codes are only logged.
        if (TIPO_RETORNO == SALVAR_APOSTA) {
            if(strRetorno != null) {
                MensagemAlerta.show(this,
                        R.drawable.ic_info,
                        "Erro ao salvar a aposta!",
                        strRetorno);
            } else {
                MensagemAlerta.show(this,
                        R.drawable.ic_info,
                        "Erro ao salvar a aposta!",
                        "Ocorreu um erro inesperado, consulte o suporte!");
            }
        } else  if (TIPO_RETORNO == EFETUAR_VENDA_CARTAO) {
                MensagemAlerta.show(this,
                        R.drawable.ic_carteira,
                        "Erro na autorização do Cartão",
                        "Não foi possível registrar a venda com o cartão informado!");
        }
        else  if (TIPO_RETORNO == PAGAR_PAYWALLET) {
            MensagemAlerta.show(this,
                    R.drawable.ic_carteira,
                    "Erro ao pagar no Pay-Wallet",
                    "Não foi possível registrar a venda com essa forma de pagamento!");
        }
    }

    @Override
    public void onAtualizarTotalNumerosSelecionados(String totalNumeros) {
        // Shows the count text given by the adapter; novaAposta clears it by passing "".
        TextView totalNumerosLabel = findViewById(R.id.total_numeros);
        totalNumerosLabel.setText(totalNumeros);
    }

    /**
     * Left-pads numero to the length of formato and keeps only the last formato.length()
     * characters: "7" with "00" becomes "007" and then "07", "80" stays "80", and "123" gives
     * "23".
     */
    public static String concatenarEhFormatarNumeroADireita(String numero, String formato){
        String dado  = formato + numero;
        dado = dado.substring(dado.length() - formato.length());
        return dado;
    }

    /* AÇÔES DOS LISTNER */

    public void atualizarTotalAPagar(){
        // Recomputes both footers from the ticket, the total with teimosinhas and the possible
        // return, and refreshes the badge; called after changes to bets or days.
        TextView totalPagar = findViewById(R.id.total_pagar);
        totalPagar.setText("TOTAL: " + Util.decimalFormat(ticket.getTotalApostasComTeimosinhas()));
        TextView retorno = findViewById(R.id.possivel_retorno);
        retorno.setText("Retorno: " + Util.decimalFormat(ticket.getTotalPossivelRetorno()));
        setCount(this, String.valueOf(ticket.getApostas().size()));
    }

    @Override
    public void onAtualizarTotalVolante(BigDecimal valor) {
        // Shows the current slip's total, as reported by the adapters, in the title.
        getSupportActionBar().setTitle("Meu volante: " + Util.decimalFormat(valor));
    }

    @Override
    public void onAtualizarRetornoVolante(BigDecimal valor) {
        // A zero return for the slip falls back to the whole ticket's possible return.
        valor = valor.compareTo(BigDecimal.ZERO) == 0 ? ticket.getTotalPossivelRetorno() : valor;
        getSupportActionBar().setSubtitle("Retorno: " + Util.decimalFormat(valor));
    }

    /* EVENTOS */

/*Função para realizar ações, em detrimento da permição do usuário para leitura de contatos*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // A granted read permission immediately asks for write permission. Outcomes are only
        // reported by toasts, and an empty result array, as when the prompt is interrupted, is
        // ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSAO_READ_CONTACTS){
            if(grantResults.length > 0){
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Leitura de contatos autorizada!", Toast.LENGTH_SHORT).show();
                    Util.pedirPermissao(this, Manifest.permission.WRITE_CONTACTS,PERMISSAO_WRITE_CONTACTS);
                }else{
                    Toast.makeText(this,"Você deve autorizar a leitura de contatos para acessá-los!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        if(requestCode == PERMISSAO_WRITE_CONTACTS){
            if(grantResults.length > 0){
                if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Gravação de contatos autorizada!", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(this,"Você deve autorizar a gravação de contatos para acessá-los!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public class UltimoJogoEfetuado {
        /**
         * Pairs the sold ticket with the server reply. It is stored as JSON in preferences and
         * read back for reprinting.
         */
        private Ticket ticket;
        private List<RetornoTicket> retornoTicket;

        public UltimoJogoEfetuado(Ticket ticket, List<RetornoTicket> retornoTicket) {
            this.ticket = ticket;
            this.retornoTicket = retornoTicket;
        }

        public Ticket getTicket() {
            return ticket;
        }

        public List<RetornoTicket> getRetornoTicket() {
            return retornoTicket;
        }

        public String retornaIds() {
            // For example, replies with ids 10 and 11 give the JSON text "[10,11]", used as the
            // barcode.
            List<Integer> ids = new ArrayList<>();
            for (RetornoTicket jogo : retornoTicket) {
                ids.add(jogo.getId());
            }
            return Util.convertObjectToJSon(ids);
        }
    }

    @Override
    public void onBackPressed() {
        ((ClasseGlobal)getApplication()).setInitLogin(false);
        // With bets on the ticket, asks whether to park it in the application object, where
        // verificarTicketSalvoTemporariamente offers it back the next time this screen is created.
        // Either answer then runs the normal back handling.
        if(ticket.getApostas().size() > 0) {
            new FancyGifDialog.Builder(this)
                    .setTitle("Confirmação de saída")
                    .setMessage("Você tem um volante preenchido e não salvo, deseja salvá-lo temporariamente para futura recuperação antes de sair?")
                    .setNegativeBtnText("Não")
                    .setPositiveBtnBackground("#FF4081")
                    .setPositiveBtnText("Sim")
                    .setNegativeBtnBackground("#FFA9A7A8")
                    .setGifResource(R.drawable.gif19)   //Pass your Gif here
                    .isCancellable(true)
                    .OnPositiveClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            ((ClasseGlobal)getApplicationContext()).setTicketNaoSalvo(ticket);
                            EscolherNumerosActivity.super.onBackPressed();
                        }
                    })
                    .OnNegativeClicked(new FancyGifDialogListener() {
                        @Override
                        public void OnClick() {
                            EscolherNumerosActivity.super.onBackPressed();
                        }
                    })
                    .build();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Stopping sets the login flag, and onRestart then opens LoginUsuarioActivity with
        // tipoLogin "cambista". The scanner, back and result paths clear the flag.
        super.onStop();
        ((ClasseGlobal)getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(((ClasseGlobal)getApplication()).getInitLogin()){
            Intent intent = new Intent(this, LoginUsuarioActivity.class);
            intent.putExtra("tipoLogin", "cambista");
            startActivity(intent);
        }
    }
}
