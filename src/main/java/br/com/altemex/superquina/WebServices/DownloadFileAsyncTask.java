/*
 * Downloads an image on a background thread and saves it as a JPEG file. doInBackground reads the
 * URL into a Bitmap and passes it to storeImage, which creates any missing folders, writes the
 * file and returns the path, or null if it fails. A null bitmap, a null path or a caught exception
 * turns the result to false. When the target file can already be read, the network is never
 * touched.
 */
package br.com.altemex.superquina.WebServices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import br.com.altemex.superquina.Util.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image to a local file unless a readable file is already there. params[0] is the URL
 * and params[1] the full target path. The result is false when the image could not be stored.
 */
public class DownloadFileAsyncTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        String addr = params[0];
        String nomeArquivo = params[1];
        Boolean rc = true;

        File arq = new File(nomeArquivo);
        // canRead is false both when the file is missing and when it exists but cannot be read. In
        // either case the download runs and overwrites the file.
        if( !arq.canRead() ) {
            try {
                URL url = new URL(addr);
                Bitmap bmp;
                try (InputStream in = (InputStream) url.getContent()) {
                    // decodeStream returns null for data that is not an image; nothing is stored then.
                    bmp = BitmapFactory.decodeStream(in);
                }

                // A null bitmap skips storeImage, and storeImage returns null on any failure, so
                // rc is true only when a file was written.
                nomeArquivo = bmp == null ? null : storeImage(bmp, nomeArquivo);
                rc = nomeArquivo != null;
                Log.i(Constants.LOG_TAG, "Gravando arquivo: "+nomeArquivo);
            } catch (IOException e) {
                rc = false;
                Log.i(Constants.LOG_TAG, "Não foi possível gravar o arquivo de logo. (IOException)");
            } catch (NetworkOnMainThreadException e) {
                rc = false;
                Log.i(Constants.LOG_TAG, "Não foi possível gravar o arquivo de logo. (NetworkOnMainThreadException)");
            }
        } else
            Log.i(Constants.LOG_TAG, "Arquivo encontrado: "+nomeArquivo);

        return rc;
    }

    private String storeImage(Bitmap imageData, String filename) {

        // Keeps everything up to and including the last slash, so "/a/b/logo.jpg" gives the folder
        // "/a/b/".
        String caminhoArquivo = filename.substring(0, filename.lastIndexOf("/")+1);

        Log.i(Constants.LOG_TAG, "Caminho: "+caminhoArquivo);

        File diretorio = new File(caminhoArquivo);
        if (!diretorio.exists()) {

            // mkdirs also creates every missing parent folder. A false result means the folder
            // could not be made, and nothing is written.
            boolean rc = diretorio.mkdirs();
            if (!rc) {
                return null;
            }

        }

        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filename))) {
            // Quality 100 is the top JPEG setting. The file always holds JPEG data, whatever
            // extension the name has.
            imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            Log.w(Constants.LOG_TAG, "Error saving image file: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.w(Constants.LOG_TAG, "Error saving image file: " + e.getMessage());
            return null;
        }

        return filename;
    }
}
