/*
 * Shows each bet of a sales ticket, received as a serializable "ticket" extra, as a card, and lets
 * the user pick bets to save as a named cart, replay or share as images. onCreate reads the
 * ticket. initComponents builds one card per bet with gerarCardView and fills volantesMarcados
 * with every bet. The card switches then add or remove entries from that list through salvar.
 * salvarCarrinho and the replay menu item both read volantesMarcados, so its contents decide what
 * is stored or sent on. A flag on the application object, which this screen clears at several
 * points, decides in onRestart whether the login screen opens.
 */
package br.com.altemex.superquina.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Adapter.NumeroAdapterView;
import br.com.altemex.superquina.DTO.ApostaReceiveDTO;
import br.com.altemex.superquina.DTO.ResumoVendasDTO;
import br.com.altemex.superquina.Database.Carrinho;
import br.com.altemex.superquina.Database.DaoCarrinho;
import br.com.altemex.superquina.Modelo.Aposta;
import br.com.altemex.superquina.PrinterDatecs.DeviceListActivity;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.DataUtils;
import br.com.altemex.superquina.Util.Util;

import com.andremion.floatingnavigationview.FloatingNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PreviewApostasActivity extends AppCompatActivity {

    /**
     * Holds the last switch passed to salvar; each call overwrites it.
     */
    private Switch switchSalvar;

    /**
     * Ticket from the launching intent. gerarCardView reads its day, context, point of sale and id
     * for every card, so it must be set before initComponents runs.
     */
    private ResumoVendasDTO resumos;
    private DaoCarrinho daoCarrinho;

    /**
     * Bets currently selected. It starts with every bet of the ticket and is replaced by an empty
     * list after a successful cart save.
     */
    private List<Aposta> volantesMarcados;

    private FloatingNavigationView mFloatingNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_apostas);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Volantes");

        mFloatingNavigationView = findViewById(R.id.floating_navigation_view);
        mFloatingNavigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingNavigationView.open();
            }
        });

        // Every branch except share closes the menu before returning true; share returns early and
        // leaves the menu as it is.
        mFloatingNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                final int id = item.getItemId();

                if (id == R.id.nav_salvar) {
                    salvarCarrinho();
                } else if (id == R.id.nav_jogar) {
                    // Replay sends the selected bets to EscolherNumerosActivity. The cast to
                    // Serializable holds because this list is always created as an ArrayList in
                    // this class.
                    if(volantesMarcados.size() > 0) {
                        Intent activityIntent = new Intent(PreviewApostasActivity.this, EscolherNumerosActivity.class);
                        activityIntent.putExtra("volantesMarcados", (Serializable) volantesMarcados);
                        PreviewApostasActivity.this.startActivity(activityIntent);
                    } else {
                        Util.ToastMensagem(PreviewApostasActivity.this, "Selecione os volantesMarcados para jogar novamente");
                    }
                } else if (id == R.id.nav_share_markup) {
                    shareAllCardView();
                    return true;
                } else if (id == R.id.nav_config) {
                    Intent intent = new Intent(getApplicationContext(), DeviceListActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("device_address", "");
                    intent.putExtras(extras);
                    PreviewApostasActivity.this.startActivity(intent);
                }

                mFloatingNavigationView.close();
                return true;

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before initComponents, which iterates resumos.getApostas().
        resumos = (ResumoVendasDTO) getIntent().getSerializableExtra("ticket");

        initComponents();

        // Created after the cards are built; it is only used when a cart is saved from the dialog.
        daoCarrinho = new DaoCarrinho(this);
    }

    /**
     * Rebuilds the card list from scratch. removeAllViews drops any earlier cards, and
     * volantesMarcados is replaced so every bet starts selected, with one entry per card in ticket
     * order.
     */
    private void initComponents() {
        LinearLayout linearLayout = findViewById(R.id.linearlayout_preview_apostas);

        linearLayout.removeAllViews();

        volantesMarcados = new ArrayList<>();

        for(ApostaReceiveDTO aposta : resumos.getApostas()) {
            View card = gerarCardView(aposta);
            linearLayout.addView(card);

            volantesMarcados.add(new Aposta(aposta));
        }
    }

    /**
     * Expects the clicked view to be a Switch whose tag is the ApostaReceiveDTO set in
     * gerarCardView. Checking appends a new Aposta with no duplicate check. Unchecking removes
     * only the first entry with the same id, and does nothing if none matches.
     */
    public void salvar(View view) {
        ApostaReceiveDTO apostaAdd = (ApostaReceiveDTO) view.getTag();
        switchSalvar = (Switch) view;

        if(switchSalvar.isChecked()) {
            volantesMarcados.add(new Aposta(apostaAdd));
        } else {
            for (int i = 0; i < volantesMarcados.size(); i++) {
                if(volantesMarcados.get(i).getId() == apostaAdd.getId()) {
                    volantesMarcados.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Needs at least one selected bet, or only a toast is shown. The dialog's confirm button
     * stores the selection as one Carrinho row; cancel only reports that nothing was saved.
     */
    private void salvarCarrinho() {
        if(volantesMarcados.size() > 0) {
            LayoutInflater layoutInflater = getLayoutInflater();
            View addLayout = layoutInflater.inflate(R.layout.dialoginputvalor, null);
            final EditText valorView = addLayout.findViewById(R.id.valor);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Salvar carrinho");
            builder.setMessage("Por favor, digite uma identificação para o seu volante:");
            builder.setView(addLayout);
            builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String identificacao = valorView.getText().toString();

                    // Only the exact empty string is rejected, so an identification made of spaces
                    // is accepted.
                    if (!"".equals(identificacao)) {
                        Carrinho carrinho = new Carrinho();
                        // Stores the save time in epoch milliseconds, the selected bets as JSON,
                        // their count and their summed value.
                        carrinho.setDataHora(new Date().getTime());
                        carrinho.setIdentificacao(identificacao);
                        carrinho.setJsonCarrinho(Util.convertObjectToJSon(volantesMarcados));
                        carrinho.setQtdVolante(volantesMarcados.size());
                        carrinho.setTotalCarrinho(getTotalCarrinho());

                        // A return above zero from insereCarrinho is taken as success.
                        if (daoCarrinho.insereCarrinho(carrinho) > 0) {
                            Util.ToastMensagem(PreviewApostasActivity.this, "Carrinho salvo com êxito!");
                            // Clears the marked list after a successful insert, and the switches
                            // on screen with it.
                            volantesMarcados = new ArrayList<>();
                            // Unchecking each card's switch keeps the screen in line with the
                            // emptied list. setChecked does not fire click handlers, so salvar
                            // does not run for these changes.
                            LinearLayout cartoes = findViewById(R.id.linearlayout_preview_apostas);
                            for (int i = 0; i < cartoes.getChildCount(); i++) {
                                ((Switch) cartoes.getChildAt(i).findViewById(R.id.switchSalvar)).setChecked(false);
                            }
                        } else {
                            Util.ToastMensagem(PreviewApostasActivity.this, "Não foi possivel salvar o carrinho!");
                        }
                    } else {
                        Util.ToastMensagem(PreviewApostasActivity.this, "Valor informado inválido!");
                    }
                }
            });

            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.ToastMensagem(PreviewApostasActivity.this, "O carrinho não foi salvo!");
                }
            });
            builder.create().show();

        } else {
            Util.ToastMensagem(this, "Marque os volantesMarcados que deseja salvar");
        }
    }

    /**
     * Adds getValor of every selected bet, starting from zero, so an empty selection gives 0. For
     * bets of 2.00 and 3.50 the total is 5.50.
     */
    private BigDecimal getTotalCarrinho() {
        BigDecimal totalCarrinho = new BigDecimal(0);
        for(Aposta aposta : volantesMarcados) {
            totalCarrinho =  totalCarrinho.add(aposta.getValor());
        }
        return totalCarrinho;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares a single card as a JPEG. The view's tag is the card set in gerarCardView, cast to
     * LinearLayout. Nothing happens unless both storage permission checks return true.
     */
    public void share(View view) {
        String[] permissoes = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if(Util.pedirPermissao(this, permissoes[0], 100)) {
            if(Util.pedirPermissao(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                // The application's login flag is cleared before the chooser takes the screen.
                Uri uri;

                ((ClasseGlobal)getApplication()).setInitLogin(false);

                LinearLayout linearLayout = (LinearLayout) view.getTag();
                Switch switchShare = linearLayout.findViewById(R.id.switchSalvar);
                // Hides the card's switch so it is not drawn into the captured image. It is never
                // shown again, because the activity finishes once the chooser starts.
                switchShare.setVisibility(View.INVISIBLE);

                Bitmap bm = Util.loadBitmapFromView(linearLayout);
                uri = Util.createFileFromPublicDirectory(this, bm);

                try {
                    Intent intt = new Intent(Intent.ACTION_SEND);
                    intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intt.putExtra(Intent.EXTRA_STREAM, uri);
                    intt.setType("image/jpeg");
                    intt.putExtra(Intent.EXTRA_SUBJECT, "Comprovante de aposta");
                    startActivity(Intent.createChooser(intt, "Compartilhe com:"));

                    // An ActivityNotFoundException is caught and ignored, and in that case finish
                    // is skipped, so the screen stays open.
                    finish();

                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    }

    /**
     * Same flow as share, but it captures the whole list of cards in one image and leaves every
     * switch visible.
     */
    public void shareAllCardView() {
        String[] permissoes = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if(Util.pedirPermissao(this, permissoes[0], 100)) {
            if(Util.pedirPermissao(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                Uri uri;

                ((ClasseGlobal)getApplication()).setInitLogin(false);

                LinearLayout linearLayout = findViewById(R.id.linearlayout_preview_apostas);

                Bitmap bm = Util.loadBitmapFromView(linearLayout);
                uri = Util.createFileFromPublicDirectory(this, bm);

                try {
                    Intent intt = new Intent(Intent.ACTION_SEND);
                    intt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intt.putExtra(Intent.EXTRA_STREAM, uri);
                    intt.setType("image/jpeg");
                    intt.putExtra(Intent.EXTRA_SUBJECT, "Comprovante de aposta");
                    startActivity(Intent.createChooser(intt, "Compartilhe com:"));

                    finish();

                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    }

    /**
     * Builds one card. Its view id is the bet id, and the share icon keeps the card as its tag so
     * share can capture it.
     */
    private View gerarCardView(ApostaReceiveDTO apostaReceiveDTO) {
        View card = LayoutInflater.from(this).inflate(R.layout.card_add_view, null, false);
        card.setId(apostaReceiveDTO.getId());

        ImageView compartilhe = card.findViewById(R.id.imgCompartilhe);
        compartilhe.setTag(card);
        compartilhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });
        TextView idTicket = card.findViewById(R.id.idTicket);
        // Header: the ticket day formatted by DataUtils, prefixed with "Concurso: " and
        // upper-cased.
        idTicket.setText(("Concurso: " + DataUtils.retornaDiaSemanaDataBraCompact(resumos.getDia())).toUpperCase());

        // Keeps only the text after the last "-", so "a-b-c" shows "C"; a context with no "-" is
        // shown whole.
        String[] contextoArray = resumos.getContexto().split("-");
        TextView contexto   = card.findViewById(R.id.contexto);
        contexto.setText(contextoArray[contextoArray.length-1].toUpperCase());
        TextView loja       = card.findViewById(R.id.loja);
        loja.setText(resumos.getPonto().getNome().toUpperCase());

        ImageView imgQRCode = card.findViewById(R.id.imgQRCode);
        // The QR code encodes the ticket id in brackets at 100 by 100; for example, id 42 gives
        // "[42]". Every card of one ticket shows the same code and id.
        imgQRCode.setImageBitmap(Util.gerarQRCode("[" + resumos.getId() + "]", 100, 100));
        TextView idAposta = card.findViewById(R.id.idAposta);
        idAposta.setText(String.valueOf(resumos.getId()));

        TextView valorAposta = card.findViewById(R.id.valorAposta);
        valorAposta.setText(Util.decimalFormat(apostaReceiveDTO.getValor()));

        TextView modalidade = card.findViewById(R.id.modalidade);
        // For example, five numbers with factor 20 reads "5 dezenas :: 20x".
        modalidade.setText(apostaReceiveDTO.getNumeros().size() + " dezenas :: " + apostaReceiveDTO.getFatorPremio()+ "x");

        // compareTo treats 0 and 0.00 alike. With no prize, the card shows value times factor as
        // the possible return, e.g. 2.00 × 20 = 40.00; otherwise it shows the prize.
        if(apostaReceiveDTO.getPremio().compareTo(BigDecimal.ZERO) == 0) {
            TextView lblRetorno = card.findViewById(R.id.lblRetorno);
            lblRetorno.setText("Retorno possível");
            TextView retorno = card.findViewById(R.id.retorno);
            retorno.setText(Util.decimalFormat(apostaReceiveDTO.getValor().multiply(new BigDecimal(apostaReceiveDTO.getFatorPremio()))));
        } else {
            TextView lblRetorno = card.findViewById(R.id.lblRetorno);
            lblRetorno.setText("Prêmio");
            TextView retorno = card.findViewById(R.id.retorno);
            retorno.setText(Util.decimalFormat(apostaReceiveDTO.getPremio()));
        }

        Switch switchSalvar = card.findViewById(R.id.switchSalvar);

        // salvar reads this tag to find which bet a switch belongs to.
        switchSalvar.setTag(apostaReceiveDTO);

        // Ten columns over the 80 numbers give eight rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 10);

        RecyclerView rv = card.findViewById(R.id.recyclerViewListNumeros);
        rv.setLayoutManager(gridLayoutManager);

        List<String> numeros = new ArrayList<>();

        for (int i = 1; i <= 80; i++) {
            numeros.add(Util.concatenarEhFormatarNumeroADireita(String.valueOf(i), "00"));
        }

        // The adapter gets all 80 labels plus the bet's own numbers.
        NumeroAdapterView adapter = new NumeroAdapterView(this, numeros, apostaReceiveDTO.getNumeros());
        rv.setAdapter(adapter);

        return card;
    }

    /**
     * Stopping clears the flag here, so onRestart opens login only if another screen sets the flag
     * before this one comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the flag is set on restart, opens the login screen with "tipoLogin" set to
        // "cambista"; this activity stays in the stack beneath it.
        if(((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent login = new Intent(this, LoginUsuarioActivity.class);
            login.putExtra("tipoLogin", "cambista");
            startActivity(login);
        }
    }

    /**
     * Clears the flag after the default back handling, and finish then ends the activity even if
     * super did not.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ClasseGlobal) getApplication()).setInitLogin(false);
        finish();
    }
}
