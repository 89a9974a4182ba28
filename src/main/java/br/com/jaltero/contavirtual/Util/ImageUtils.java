/*
 * Converts between drawables, bitmaps and PNG bytes, and keeps web images as files under external
 * storage. downloadImageFromWeb works out a file name and skips the request if that file already
 * exists under /downloads/. Otherwise it queues a Volley ImageRequest whose success callback
 * writes the bitmap through salvarImagemNoDispositivo. getBitmapFromFile reads the same folder and
 * falls back to a bundled drawable, so a read made right after starting a download may still get
 * the fallback.
 */
package br.com.jaltero.contavirtual.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import br.com.jaltero.contavirtual.FirebaseNotification.MySingleton;
import br.com.jaltero.contavirtual.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * getIdentifier returns 0 for an unknown name, and getDrawable then throws
     * Resources.NotFoundException.
     */
    public static Drawable recuperaDrawableDoResource(Context contexto, String recurso){
        return contexto.getResources().getDrawable(contexto.getResources().getIdentifier(recurso, "drawable", contexto.getPackageName()));
    }

    /**
     * The cast throws ClassCastException for any drawable that is not a BitmapDrawable.
     */
    public static Bitmap converteDrawableParaBitMap(Drawable recurso_logotipo){
        return ((BitmapDrawable) recurso_logotipo).getBitmap();
    }

    public static byte[] converteBitmapParaArrayBytes(Bitmap imagemaConverter){

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect on the bytes.
        imagemaConverter.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();

    }

    public static Bitmap converteBytesParaBitmap(byte[] byteArrayImage){

        Bitmap bmp;

        if (byteArrayImage != null) {
            bmp = BitmapFactory.decodeByteArray(byteArrayImage, 0, byteArrayImage.length);
        } else {
            bmp = null;
        }

        return bmp;
    }

    public static void downloadImageFromWeb(final Context context, final String caminhoDoArquivoWeb, final String novoNomeArquivoSemExtensao) {

        String nomeArquivo;

        // A non-empty new name keeps the web file's extension, so "time1" with ".../escudo.png"
        // gives "time1.png".
        if ( novoNomeArquivoSemExtensao!= null && !"".equals(novoNomeArquivoSemExtensao)) {
            nomeArquivo = novoNomeArquivoSemExtensao + "." +retornaExtensaoArquivo(retornaNomeArquivo(caminhoDoArquivoWeb));
        }else {
            nomeArquivo = retornaNomeArquivo(caminhoDoArquivoWeb);
        }

        final String nomeDoArquivo = nomeArquivo;

        //Caso não exista o mesmo em storage
        Log.i(Constants.LOG_TAG, "Nome do Arquivo: " + nomeArquivo);
        File arquivo = new File(Environment.getExternalStorageDirectory() + "/downloads/" + nomeArquivo);

        // Only the local file is checked, so an image that changes on the server is not fetched
        // again under the same name.
        if (!arquivo.exists()) {
            // Width and height 0 mean no size limit, and RGB_565 drops alpha before the bitmap is
            // written as PNG.
            ImageRequest imageRequest = new ImageRequest(
                    caminhoDoArquivoWeb,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            Log.i(Constants.LOG_TAG, "Salvando arquivo!!!");
                            //salvo o arquivo no dispositivo
                            try {
                                salvarImagemNoDispositivo(context, response, "/downloads/", nomeDoArquivo, Bitmap.CompressFormat.PNG);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 0, null,
                    Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(Constants.LOG_TAG, "Deu erro em Salvando arquivo!!! --> " + nomeDoArquivo);
                        }
                    });

            // The request joins the shared MySingleton queue, and the callbacks run later, after
            // this method has returned.
            MySingleton.getInstance(context).addToRequestQueue(imageRequest);
        }

    }

    /**
     * Returns the text after the last '/'. Because split drops trailing empty strings, "a/b/"
     * gives "b".
     */
    public static String retornaNomeArquivo(String caminhoCompleto){

        String[] pathPartes = caminhoCompleto.split("/");
        return pathPartes[pathPartes.length-1];

    }

    public static File salvarImagemNoDispositivo(Context context, Bitmap bmp, String path, String nomeArquivo, Bitmap.CompressFormat formato) throws IOException {

        // Returns null when the folder is missing and cannot be created. The path must start and
        // end with '/' because it is joined to the storage root and to the file name.
        File imageFileFolder = new File(Environment.getExternalStorageDirectory() + path);

        if(!imageFileFolder.exists()) {
            if(!imageFileFolder.mkdirs()) {
                return null;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 60;  //(0...100 for formats like JPEG) (ignored for PNG).

        bmp.compress(formato, quality, baos);

        File imageFile = new File(Environment.getExternalStorageDirectory() + path + nomeArquivo);
        // createNewFile returns false when the file exists, and the stream below then overwrites
        // it.
        imageFile.createNewFile();
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            fos.write(baos.toByteArray());
        }
        return imageFile;

    }

    /**
     * Reads the folder that downloadImageFromWeb writes to, and decodeFile returns null for a file
     * that cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(Context context, String nomeArquivo) {
        File arquivo = new File(Environment.getExternalStorageDirectory() + "/downloads/" + nomeArquivo);
        Bitmap bmp;
        if (arquivo.exists()){
            bmp = BitmapFactory.decodeFile(arquivo.getAbsolutePath());
        }else{
            bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download);
        }
        return bmp;
    }

    //recuperar a extensão do arquivo (texto após o último ponto)
    public static String retornaExtensaoArquivo(String nomeArquivo){

        // A name with no dot returns the whole name, so new name "time1" with web file "logo"
        // gives "time1.logo".
        String[] pathPartes = nomeArquivo.split("\\.");
        return pathPartes[pathPartes.length-1];
    }

}
