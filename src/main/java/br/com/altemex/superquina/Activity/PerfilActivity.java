/*
 * Shows the logged-in cambista's name, ponto name and remembered phone, plus the profile photo
 * whose path ClasseGlobal holds. escolherFoto opens a system image picker. onActivityResult
 * decodes the pick, saves it as PNG in the app's files folder, and only then points ClasseGlobal
 * and the view at it. The file path matches the one LoginUsuarioActivity sets, so the photo
 * returns after the next login.
 */
package br.com.altemex.superquina.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.Modelo.LoginReturn;
import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Util;

import java.io.IOException;

/**
 * Dados do cambista logado e a foto do perfil, que o menu lateral da MainActivity exibe.
 */
public class PerfilActivity extends AppCompatActivity {

    private final int ESCOLHER_FOTO = 100;

    private ImageView fotoPerfil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Needs the login that LoginUsuarioActivity stored in ClasseGlobal.
        LoginReturn login = ((ClasseGlobal) getApplication()).getLogin();
        ((TextView) findViewById(R.id.nome)).setText(login.getCambista().getNome());
        ((TextView) findViewById(R.id.ponto)).setText(login.getPonto().getNome());
        ((TextView) findViewById(R.id.telefone)).setText(Util.formataNumeroTelefone(Preferencias.getLembrarLogin()));

        fotoPerfil = findViewById(R.id.fotoPerfil);
        String caminho = ((ClasseGlobal) getApplication()).getCaminhoCompletoFotoPerfil();
        if (caminho != null) {
            // decodeFile gives null when no photo has been saved yet, leaving the view empty.
            fotoPerfil.setImageBitmap(BitmapFactory.decodeFile(caminho));
        }
    }

    public void escolherFoto(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any app offering images can answer; the result arrives under ESCOLHER_FOTO.
        intent.setType("image/*");
        startActivityForResult(intent, ESCOLHER_FOTO);
    }

    /**
     * A imagem escolhida e copiada para o armazenamento do app e passa a ser a foto do perfil.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing and shows no notice.
        if (requestCode == ESCOLHER_FOTO && resultCode == RESULT_OK && data != null) {
            // The name is fixed, so each new photo overwrites the previous one.
            String caminho = getFilesDir() + "/foto_perfil.png";
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                // A null bitmap means the stream was not a decodable image, and a null from the
                // save means the file was not written; both end in the notice below.
                if (bitmap != null && Util.salvarImagemNoDispositivo(this, bitmap, caminho, Bitmap.CompressFormat.PNG) != null) {
                    ((ClasseGlobal) getApplication()).setCaminhoCompletoFotoPerfil(caminho);
                    fotoPerfil.setImageBitmap(bitmap);
                    // Returning here skips the failure notice.
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Util.ToastMensagem(this, "Não foi possível usar a imagem escolhida!");
        }
    }
}
