/*
 * Previews a printable receipt passed as a serializable "printerData" extra, and from a floating
 * menu prints it, shares it as an image or opens printer setup. onCreate shows the receipt text
 * cleaned by Util.removeCaracteresImpressao, the logo from the path kept on the application
 * object, and a QR code when a barcode is present. It also keeps the attached Contato if there is
 * one. Sharing captures the on-screen layout into a JPEG file and can send it straight to the
 * contact's WhatsApp number. Printing forwards the same PrinterData to one of two printer
 * activities. onStop sets the application's login flag, so coming back after the screen was hidden
 * opens login.
 */
package br.com.altemex.superquina.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.altemex.superquina.Adapter.ContactsAdapter;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.PrinterDatecs.DeviceListActivity;
import br.com.altemex.superquina.PrinterDatecs.PrinterActivity;
import br.com.altemex.superquina.PrinterGenerics.PrinterGenerics;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Util;

import com.andremion.floatingnavigationview.FloatingNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.List;

public class PreviewPrintActivity extends AppCompatActivity {

    /**
     * Set only when the PrinterData object is a Contato, and null otherwise.
     */
    private Contato contato;
    private PrinterData printerData;
    private TextView resumo;
    private FloatingNavigationView mFloatingNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_print);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFloatingNavigationView = findViewById(R.id.floating_navigation_view);
        mFloatingNavigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingNavigationView.open();
            }
        });

        mFloatingNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                final int id = item.getItemId();

                if (id == R.id.nav_imprimir) {
                    imprimir();
                } else if(id == R.id.nav_compartilhar) {
                    // Without a contact, the empty number makes exportar use a plain share.
                    if(contato != null) {
                        exportar(contato.getTelefone());
                    } else {
                        exportar("");
                    }
                } else if (id == R.id.nav_config) {
                    Intent intent = new Intent(getApplicationContext(), DeviceListActivity.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("device_address", "");
                    intent.putExtras(extras);
                    PreviewPrintActivity.this.startActivity(intent);
                }

                mFloatingNavigationView.close();
                return true;
            }
        });

        resumo = findViewById(R.id.resumo);

        Bundle bundle = getIntent().getExtras();

        // The launching intent must carry "printerData"; with no extras, getExtras returns null
        // and this line fails.
        printerData = (PrinterData) bundle.getSerializable("printerData");

        resumo.setText(Util.removeCaracteresImpressao(printerData.getDados()));

        // canRead is false for a missing or unreadable file, and then the logo view keeps its
        // layout default.
        File imgFile = new  File(((ClasseGlobal) getApplicationContext()).getPathLogo());

        if(imgFile.canRead()) {
            ImageView im = findViewById(R.id.imgLogoPrint);

            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            im.setImageBitmap(myBitmap);
        }

        // A null or empty barcode leaves the QR view in its layout state; otherwise the view is
        // made visible with a 300 by 300 code.
        if(printerData.getCodigoBarras() != null && !"".equals(printerData.getCodigoBarras()) ) {
            ImageView qrCode = findViewById(R.id.codigo_de_barras);
            qrCode.setVisibility(View.VISIBLE);
            qrCode.setImageBitmap(Util.gerarQRCode(printerData.getCodigoBarras(), 300, 300));
        }

        if(printerData.getObject() instanceof Contato) {
            this.contato = (Contato) printerData.getObject();
        }
    }

    private void showContactsWhatsapp(List<Contato> contatos) {
        final AlertDialog.Builder alertadd = new AlertDialog.Builder(this).setTitle("Compartilhar via Whatsapp").setIcon(R.drawable.whatsapp);
        LayoutInflater factory = this.getLayoutInflater();
        final View addLayout = factory.inflate(R.layout.dialog_edit_apostas, null);
        RecyclerView dados = addLayout.findViewById(R.id.rv);

        alertadd.setView(addLayout);

        ContactsAdapter adapter = new ContactsAdapter(this, contatos);

        dados.setAdapter(adapter);
        dados.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        alertadd.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int sumthin) {
            }
        });
        alertadd.create().show();
    }

    /**
     * Captures R.id.linearlayout, writes it as an image through Util and sends it with ACTION_SEND
     * inside a chooser. Both storage permission checks must return true, or nothing happens. An
     * ActivityNotFoundException is caught and ignored.
     */
    public void exportar(String directWhatsapp) {
        String[] permissoes = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if(Util.pedirPermissao(this, permissoes[0], 100)) {
            if(Util.pedirPermissao(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                Uri uri;

                LinearLayout linearLayout = findViewById(R.id.linearlayout);

                Bitmap bm = Util.getBitmapFromView(linearLayout);
                uri = Util.createFileFromPublicDirectory(this, bm);

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The direct target is set only when WhatsApp is installed and a number was
                    // given. The "jid" extra joins "55", the number after Util strips invalid
                    // characters, and "@s.whatsapp.net".
                    if(Util.whatsappInstalledOrNot(this, "com.whatsapp") && !"".equals(directWhatsapp)) {
                        shareIntent.setPackage("com.whatsapp");
                        String numero = "55" + Util.removeCaracteresInvalidosDoValor(directWhatsapp) + "@s.whatsapp.net";
                        shareIntent.putExtra("jid", numero);
                    }
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Comprovante");
                    startActivity(Intent.createChooser(shareIntent, "Compartilhe com:"));
                } catch (ActivityNotFoundException ex) {
                }
            }
        }
    }

    private void imprimir() {

        Intent sendImprimir;

        // Picks the printer screen by the saved printer name: one specific model goes to
        // PrinterActivity and every other name to PrinterGenerics. Both receive the same
        // PrinterData.
        if(Preferencias.getNamePrint().equals("DPP-350")) {
            sendImprimir = new Intent(getApplicationContext(), PrinterActivity.class);
        } else {
            sendImprimir = new Intent(getApplicationContext(), PrinterGenerics.class);
        }
        Bundle b = new Bundle();
        b.putSerializable("printerData", printerData);
        sendImprimir.putExtras(b);
        startActivity(sendImprimir);
    }

    /**
     * Setting the flag on stop means any trip away from this screen, including to the printer or
     * the share chooser, makes onRestart open login, unless another screen clears the flag first.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ((ClasseGlobal) getApplication()).setInitLogin(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // When the flag is set, opens login with "tipoLogin" set to "cambista".
        if(((ClasseGlobal) getApplication()).getInitLogin()) {
            Intent login = new Intent(this, LoginUsuarioActivity.class);
            login.putExtra("tipoLogin", "cambista");
            startActivity(login);
        }
    }

    /**
     * Clears the login flag first. Back then closes the floating menu if it is open, and only
     * otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        ((ClasseGlobal) getApplication()).setInitLogin(false);

        if(mFloatingNavigationView.isOpened()) {
            mFloatingNavigationView.close();
        } else {
            super.onBackPressed();
        }
    }
}
