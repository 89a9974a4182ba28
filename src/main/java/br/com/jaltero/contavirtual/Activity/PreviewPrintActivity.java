/*
 * Shows a receipt preview built from a PrinterData passed in the launching Intent, and lets the
 * user print it, share it as an image, or open printer settings from a floating navigation menu.
 * onCreate reads the PrinterData and fills the summary text. When a barcode value exists it also
 * shows a QR image, and it keeps the attached Contato if there is one. Sharing snapshots the
 * on-screen layout to a JPEG and sends it through a chooser, aimed at a chat when a phone number
 * is known. Printing hands the same PrinterData to another screen.
 */
package br.com.jaltero.contavirtual.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import br.com.jaltero.contavirtual.Adapter.ContactsAdapter;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.jaltero.contavirtual.Modelo.PrinterData;
import br.com.jaltero.contavirtual.R;
import br.com.jaltero.contavirtual.Util.Util;

import com.andremion.floatingnavigationview.FloatingNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.List;

public class PreviewPrintActivity extends AppCompatActivity {

    private TextView resumo;
    private PrinterData printerData;
    private Contato contato;
    private FloatingNavigationView mFloatingNavigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_print);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mFloatingNavigationView = findViewById(R.id.floating_navigation_view);
        // Tapping the collapsed menu opens it; onBackPressed closes it again before the activity
        // can finish.
        mFloatingNavigationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingNavigationView.open();
            }
        });

        mFloatingNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // Sharing uses the stored contact's phone when onCreate found a Contato; the empty
                // string makes exportar skip the direct-chat targeting and show a general chooser.
                if (id == R.id.nav_imprimir) {
                    imprimir();
                } else if (id == R.id.nav_compartilhar) {
                    if (contato != null) {
                        exportar(contato.getTelefone());
                    } else {
                        exportar("");
                    }
                } else if (id == R.id.nav_config) {
                    startActivity(new Intent().setClassName(PreviewPrintActivity.this, "br.com.altemex.superquina.PrinterDatecs.DeviceListActivity"));
                }

                mFloatingNavigationView.close();
                // Returning true marks the item as handled; the menu is closed after every choice,
                // including ids that match no branch.
                return true;
            }
        });

        resumo = findViewById(R.id.resumo);

        Bundle bundle = getIntent().getExtras();
        // The key must match the one imprimir uses when passing this object on; the cast assumes
        // the extra is a PrinterData.
        printerData = (PrinterData) bundle.getSerializable("printerData");

        resumo.setText(Util.removeCaracteresImpressao(printerData.getDados()));

        // The QR image stays hidden unless the barcode value is non-null and non-empty; it is
        // rendered at 300 by 300 pixels.
        if (printerData.getCodigoBarras() != null && !"".equals(printerData.getCodigoBarras())) {
            ImageView imageView = findViewById(R.id.codigo_de_barras);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(Util.gerarQRCode(printerData.getCodigoBarras(), 300, 300));
        }

        // For any other payload type contato stays null, which later routes sharing to the general
        // chooser.
        if (printerData.getObject() instanceof Contato) {
            contato = (Contato) printerData.getObject();
        }
    }

    /**
     * Lists contacts in a dialog; because ContactsAdapter checks for this activity, tapping a row
     * calls exportar with that contact's phone. The Fechar button has no action of its own and
     * only dismisses the dialog.
     */
    private void showContactsWhatsapp(List<Contato> contatos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Compartilhar via Whatsapp")
                .setIcon(R.drawable.ic_chat);
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_apostas, null);
        alertDialogBuilder.setView(view);

        RecyclerView recyclerView = view.findViewById(R.id.rv);

        ContactsAdapter adapter = new ContactsAdapter(this, contatos);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        alertDialogBuilder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void exportar(String directWhatsapp) {

        // Because of the short-circuit, the write permission is only requested once the read
        // request returns true; either false result stops the export.
        if (!Util.pedirPermissao(this, android.Manifest.permission.READ_EXTERNAL_STORAGE, 100) || !Util.pedirPermissao(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 200))
            return;

        LinearLayout linearLayout = findViewById(R.id.linearlayout);

        // The shared image is a bitmap of the linearlayout view as it is currently drawn.
        Bitmap bmp = Util.getBitmapFromView(linearLayout);

        Uri imageUri = Util.createFileFromPublicDirectory(this, bmp);

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.putExtra(Intent.EXTRA_STREAM, imageUri);

            if (Util.whatsappInstalledOrNot(this, "com.whatsapp") && !"".equals(directWhatsapp)) {
                share.setPackage("com.whatsapp");
                share.putExtra("jid", "55" + Util.removeCaracteresInvalidosDoValor(directWhatsapp) + "@s.whatsapp.net");
            }

            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_SUBJECT, "Comprovante");
            startActivity(Intent.createChooser(share, "Compartilhe com:"));

        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open menu; a second one finishes the activity.
        if (mFloatingNavigationView.isOpened()) {
            mFloatingNavigationView.close();
        } else {
            super.onBackPressed();
        }
    }

    private void imprimir() {
        // The Bluetooth printer screen is the seller app's, which this wallet is part of
        Intent intent = new Intent();
        intent.setClassName(this, "br.com.altemex.superquina.PrinterGenerics.PrinterGenerics");
        // The same PrinterData is forwarded under the key onCreate reads, so the print screen
        // receives exactly what is previewed.
        intent.putExtra("printerData", printerData);
        startActivity(intent);
    }
}
