/*
 * Static helpers for an Android app with Brazilian locale: money, number and phone text, text
 * clean-up, QR code bitmaps, saving and sharing view snapshots, reading and adding device
 * contacts, Gson JSON, reverse geocoding and card-brand icons. Sharing runs exportar, then
 * getBitmapFromView, then createFileFromPublicDirectory, then a send intent; dialogShowImage
 * reaches exportar through its share button. pedirPermissao gates the file, contact and share
 * methods: it returns true only when the permission is already granted, so a first call returns
 * null, an empty list or nothing and must be repeated after the user answers. The static mResult
 * is the only shared state, used by the blocking yes/no dialog.
 */
package br.com.jaltero.contavirtual.Util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import br.com.jaltero.contavirtual.Modelo.Cidade;
import br.com.jaltero.contavirtual.Modelo.Contato;
import br.com.jaltero.contavirtual.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Util {

    //****************** criar caracteres e numeros repetidos ***************
    public static String replicarString(int vezes, String caracter) {
        // Appends caracter vezes times, e.g. (3, "-") gives "---"; a zero or negative count gives
        // "".
        StringBuilder retorno = new StringBuilder();
        for(int i = 0; i < vezes; i++) {
            retorno.append(caracter);
        }
        return retorno.toString();
    }

    public static String numberFormat(BigDecimal numero) {
        if (numero != null) {
            // Brazilian currency format, so 1234.5 gives R$ 1.234,50; a null amount returns "0,00"
            // with no currency symbol.
            NumberFormat n = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            return  n.format(numero);
        }
        return "0,00";
    }

    public static String decimalFormat(BigDecimal numero) {
        if (numero != null) {
            // Negatives go in parentheses and the separators come from the device's default
            // locale, so in pt-BR -1234.5 gives "(1.234,50)".
            DecimalFormat formatador = new DecimalFormat("#,##0.00;(#,##0.00)");
            return formatador.format(numero);
        }
        return "0,00";
    }

    /**
     * Remove os caracteres de impressao no String.
     */
    public static String removeCaracteresImpressao(String strImpressao) {
        // Printer markup tokens; each one is removed wherever it occurs, e.g. "{b}Total{reset}"
        // becomes "Total", and any other text in braces stays.
        final String[] codigosImpressao = {
                "{b}",
                "{i}",
                "{u}",
                "{h}",
                "{w}",
                "{s}",
                "{center}",
                "{right}",
                "{left}",
                "{reset}"
        };
        // remove todos os caracteres de impressao
        for (int i = 0; i < codigosImpressao.length; i++) {
            strImpressao = strImpressao.replace(codigosImpressao[i], "");
        }
        return strImpressao;
    }

    //****************** concatenar Numeros Romomaneio ********************
    public static String concatenaNumeros(String n1, String n2, String n3) {
        // Null second or third parts are left out with their dash, e.g. ("10", null, "3") gives
        // "10-3".
        return n1
            + (n2 != null ? "-" + n2 : "")
            + (n3 != null ? "-" + n3 : "");
    }

    public static String removeCaracteresInvalidosDoValor(String strValor) {
        // removendo caracteres invalidos
        strValor = strValor.replaceAll("[R$.:() -]", "").replace(",", ".");
        return strValor;
    }

    public static String removeAcentosTexto(String strTexto) {
        // tabela de letras: cada letra acentuada seguida da sua letra sem acento
        String comAcento = "ÁAÂAÀAÃAáaâaàaãaÉEÊEÈEéeêeèeÍIÎIÌIíiîiìiÓOÔOÒOÕOóoôoòoõoÚUÛUÙUúuûuùuÇCçcÑNñn";
        // remove os acentos e caracteres especiais
        int posAcento;
        // The table holds pairs: an accented letter at an even index, its plain letter at the next
        // odd index. Each plain letter first occurs at an odd index, so the even check leaves
        // plain letters alone. replaceAll swaps every copy of a letter at once, and the length
        // never changes, so i stays valid; "Ação" becomes "Acao".
        for (int i = 0; i < strTexto.length(); i++) {
            String achePossivelAcento = strTexto.substring(i, i + 1);
            posAcento = comAcento.indexOf(achePossivelAcento);
            if (posAcento >= 0 && (posAcento % 2 == 0)) {
                strTexto = strTexto.replaceAll(achePossivelAcento, comAcento.substring(posAcento + 1, posAcento + 2));
            }
        }
        return strTexto;
    }

    /**
     * Ordena a lista de String
     */
    public static List ordenarListaNumeros(final List<String> _listaNumeros, final String _quantidadeCasas) {
        final int tamanho = _listaNumeros.size();
        final int lista[] = new int[tamanho];
        for (int pos = 0; pos < tamanho; pos++) {
            // Each entry must be a plain integer; anything else throws NumberFormatException
            // before any sorting.
            lista[pos] = Integer.parseInt(_listaNumeros.get(pos));
        }
        // Ordenando a lista
        int temp = 0;
        // Bubble sort, ascending: tamanho passes of neighbour swaps, quadratic in the list size.
        for (int pos = 0; pos < tamanho; pos++) {
            for (int row = 0; row < tamanho - 1; row++) {
                if (lista[row] > lista[row + 1]) {
                    temp = lista[row];
                    lista[row] = lista[row + 1];
                    lista[row + 1] = temp;
                }
            }
        }
        // exibindo a lista ordenada
        for (int pos = 0; pos < tamanho; pos++) {
            // Writes the padded values back into the caller's list and returns that same list,
            // e.g. ["7","12","3"] with "00" becomes ["03","07","12"].
            _listaNumeros.set(pos, concatenarEhFormatarNumeroADireita(String.valueOf(lista[pos]), _quantidadeCasas));
        }
        return _listaNumeros;
    }

    /**
     * Retorna o numero concatenando o numero passado e os zeros a esquerda
     */
    public static String concatenarEhFormatarNumeroADireita(final String _numero, final String _concat) {
        final String retorno = _concat + _numero;
        // Left-pads by prefixing _concat and keeping its length from the right: ("42","0000")
        // gives "000042", then "0042". A longer number keeps only its rightmost digits:
        // ("12345","000") gives "345".
        return retorno.substring(retorno.length() - _concat.length());
    }

    /**
     * Gera o QRCode no bitmap
     */
    public static Bitmap gerarQRCode(final String _mensagem, int _tamanhoX, int _tamanhoY) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            // Sizes are in pixels; an encoding failure returns null, so callers must check the
            // result.
            BitMatrix bitMatrix = multiFormatWriter.encode(_mensagem, BarcodeFormat.QR_CODE, _tamanhoX, _tamanhoY);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Funcao para solicitar a permissao e forçar a execução para perdir
     */
    public static boolean pedirPermissao(Activity _activity, String _permissao, int _retorno) {
        boolean resultado = false;
        // True only when already granted. Otherwise a request starts asynchronously, its answer
        // goes to the activity's onRequestPermissionsResult with _retorno as the request code, and
        // false is returned at once.
        int permissionCheck = ContextCompat.checkSelfPermission(_activity, _permissao);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(_activity, new String[] {_permissao}, _retorno);
        } else {
            resultado = true;
        }
        return resultado;
    }

    public static Bitmap loadBitmapFromView(View root) {
        // Uses the view's current width and height, so an unmeasured view of size 0 makes
        // createBitmap throw IllegalArgumentException; the view is then laid out from its layout
        // params before drawing.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(),root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        root.layout(0, 0, root.getLayoutParams().width, root.getLayoutParams().height);
        root.draw(c);
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        //Get the view's background
        Drawable bgDrawable =view.getBackground();
        // Without a background the canvas is filled white, so transparent areas are not black in
        // the saved JPEG.
        if (bgDrawable!=null)
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        else
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    public static Uri createFileFromPublicDirectory(Context context, Bitmap inImage) {
        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File tempFile = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Compressed in memory at JPEG quality 40 before any file exists.
            inImage.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
            // Makes a file with a unique name beginning "temporario" in the public Pictures
            // folder; createNewFile then finds it already there.
            tempFile = File.createTempFile(
                    "temporario"
                    , ".jpg"        /* suffix */
                    , diretorio        /* directory */
            );
            tempFile.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(tempFile)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure returns null instead of a Uri, and exportar passes that on to the
            // share intent.
            return null;
        }
        // The authority must match the provider declared in the manifest.
        return FileProvider.getUriForFile(context, "br.com.jaltero.contavirtual.provider", tempFile);
    }

    /**
     * Gera a Imagem finalizada no dispositivo
     * @param _diretorioImg caminho completo do arquivo
     * @return Retorna o arquivo gravado, ou null se o diretorio nao puder ser criado
     */
    public static File salvarImagemNoDispositivo(final Context _context, Bitmap _bitmap, String _diretorioImg, final Bitmap.CompressFormat _compressFormat) throws IOException {
        // criando o diretorio
        File file = new File(_diretorioImg.substring(0, _diretorioImg.lastIndexOf("/") + 1));
        // The folder is everything up to and including the last "/", e.g. "/a/b/img.png" gives
        // "/a/b/"; if it can't be created the method returns null without writing.
        if(!file.exists()){
            if(!file.mkdirs()) return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 60 affects lossy formats such as JPEG; PNG ignores it.
        _bitmap.compress(_compressFormat, 60, bytes);
        File mImagem = new File(_diretorioImg);
        mImagem.createNewFile();
        // FileOutputStream truncates an existing file, so saving again to the same path overwrites
        // it.
        try (FileOutputStream fo = new FileOutputStream(mImagem)) {
            fo.write(bytes.toByteArray());
        }
        return mImagem;
    }

    public static String getNumerosFormatadosPrint(final List<String> _listaNumeros, final int maxCharLine) {
        String conteudoPrint = "";

        List listaQuebraLinha = new ArrayList();
        String saltoLinha = "";

        for (String numero : _listaNumeros ) {
            // Starts a new line when the current line plus the next number would pass maxCharLine.
            // With "01","02","03" and max 8: "01 - " (5), then 5+2=7 gives "01 - 02 - ", then
            // 10+2=12>8 stores it and begins "03 - ".
            if ((saltoLinha.length() + numero.length()) > maxCharLine) {
                listaQuebraLinha.add(saltoLinha);
                saltoLinha = "";
            }
            saltoLinha += numero + " - ";
        }

        // Stores the last, unfinished line.
        if (saltoLinha.length() > 0) {
            listaQuebraLinha.add(saltoLinha);
        }

        for (String linha : (List<String>) listaQuebraLinha) {
            if (!linha.isEmpty()) {
                // Drops the trailing " - " of each line; the output for the example above is "01 -
                // 02\n03\n". An empty entry occurs when the first number alone passes the limit,
                // and the check skips it.
                conteudoPrint += linha.substring(0, linha.length() - 3) + "\n";
            }
        }

        return conteudoPrint;
    }

    /**
     * Holds the last dialog answer for getYesNoWithExecutionStop; being static, every dialog
     * shares it.
     */
    static boolean mResult;
    public static boolean getYesNoWithExecutionStop(String title, String message, Context context)
    {
        // make a handler that throws a runtime exception when a message is received
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg)
            {
                throw new RuntimeException();
            }
        };

        // make a yes/no dialog and show it
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setIcon(R.drawable.ic_carteira);
        alert.setMessage(message);
        alert.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mResult=true;
                // The result is set before the message is sent, so it is ready when the exception
                // unwinds the loop.
                handler.sendMessage(handler.obtainMessage());
            }
         });
        alert.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mResult=false;
                handler.sendMessage(handler.obtainMessage());
            }
        });
        alert.show();

        // loop till a runtime exception is triggered.
        try{ Looper.loop(); }
        catch(RuntimeException e2) {}

        return mResult;
    }

    public static void ToastMensagem(Context context, String mensagem) {
        // Short toast centered on screen.
        Toast toast = Toast.makeText(context, mensagem, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String convertObjectToJSon(Object o) {
        String retorno = null;
        // A null object returns null, not the JSON text "null".
        if (o != null) {
            Gson gson = new Gson();
            retorno = gson.toJson(o);
        }
        return retorno;
    }

    public static <T> T getObjectFromStringJson(String json, Type tClass) {
        T retorno = null;
        try {
            Gson gson = new Gson();
            // Takes a Type so generic types can be read; malformed JSON is logged and null is
            // returned.
            retorno = gson.fromJson(json, tClass);
        } catch (JsonSyntaxException e1) {
            Log.e("contavirtual", e1.getMessage());
        }
        return retorno;
    }

    public static String getURLWebService(String _protocolo, String _subDominio, String _dominio, String _porta) {
        return  ("".equals(_protocolo) ? "http://" : _protocolo)
                + ((!"".equals(_subDominio)) ? _subDominio + "." : "")
                + ("".equals(_dominio) ? "servidor.example" : _dominio)
                + ":"
                + ("".equals(_porta) ? "80" : _porta);
    }

    public static File recuperarArquivoDispositivo(Activity _activity, String _diretorioArquivo) {
        File file = null;
        // Returns null both while the read permission is still being requested and when the file
        // does not exist.
        if (pedirPermissao(_activity, Manifest.permission.READ_EXTERNAL_STORAGE, 100)) {
            file = new File(_diretorioArquivo);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }
    /*************** conversao de bytes para hexadecimal e vice-versa *****************/
    public static String toHexString(byte bytes[])
    {
        // Masking gives 0 to 255, two digits per byte, e.g. {0x0A, (byte)0xFF} gives "0aff".
        final StringBuilder builder = new StringBuilder();
        for(int nPos=0; nPos<bytes.length; nPos++)
        {
            // Two hex digits per byte, so fromHexString reads it back.
            builder.append(String.format("%02x", bytes[nPos] & 0xff));
        }
        return  builder.toString();
    }

    public static String fromHexString(String hex)
    {
        final StringBuilder builder = new StringBuilder();
        // Each hex pair becomes one char of value 0 to 255. An odd length throws
        // StringIndexOutOfBoundsException on the last pair; non-hex digits throw
        // NumberFormatException.
        for (int position = 0; position < hex.length(); position += 2)
        {
            String isoStr = hex.substring(position, position + 2);
            builder.append((char) Integer.parseInt(isoStr, 16));
        }
        return builder.toString();
    }

    public static String formataNumeroTelefone(String _telefone) {
        String retorno = "";
        // Uses the last 9 digits as a 5-4 mobile number. Example: "11987654321" gives "(11)
        // 98765-4321"; ten digits are an area code and a 4-4 landline, "1133334444" gives "(11)
        // 3333-4444". With exactly 9 digits there is no area code; fewer than 9 gives an empty
        // string.
        if (_telefone.length() >= 9) {
            try {
                String segundaParte = _telefone.substring(_telefone.length() - 4);
                // The first part starts at index 2 for ten digits (four digits long); otherwise it
                // holds the five digits before the last four.
                String primeiraParte = _telefone.substring(_telefone.length() == 10 ? 2 : _telefone.length() - 9, _telefone.length() - 4);
                // The area code is always the first two characters, so it is only right when the
                // input has 10 or 11 digits.
                String ddd = (_telefone.length() > 9 ? _telefone.substring(0, 2) : null);
                retorno = (ddd != null ? "(" + ddd + ") " : "")
                        + primeiraParte
                        + "-"
                        + segundaParte;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return retorno;
    }

    public static List<Contato> readContactsPhone(Activity _activity){
        List<Contato> lista = new ArrayList<Contato>();
        // Until READ_CONTACTS is granted, the list comes back empty.
        if (pedirPermissao(_activity, Manifest.permission.READ_CONTACTS, 100)) {
            ContentResolver cr = _activity.getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                    String phone = "";
                    // Phone rows are queried only for contacts flagged as having a number.
                    if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // phone ends as the last row's number; the switch only logs by type.
                        while (pCur.moveToNext()) {
                            int tipo = pCur.getInt(
                                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            phone = pCur.getString(
                                    pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            switch (tipo) {
                                case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                    Log.e(name + "(home number)", phone);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                    Log.e(id + " - " + name + "(mobile number)", phone);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                    Log.e(name + "(work number)", phone);
                                    break;
                                case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                    Log.e(name + "(other number)", phone);
                                    break;
                            }
                        }
                        pCur.close();
                    }
                    // Contacts with an empty name or no number are skipped.
                    if (!"".equals(name) && !"".equals(phone)) {
                        lista.add(new Contato(id, name, phone));
                    }
                }
            }
            cur.close();
        }
        List synchronizedList = Collections.synchronizedList(lista);
        // Sorted by name with String.compareTo, so case counts and uppercase comes before
        // lowercase; the list returned is a synchronized wrapper.
        Collections.sort(synchronizedList, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return ((Contato) o).getNome().compareTo(((Contato) t1).getNome());
            }
        });
        return synchronizedList;
    }

    public static List<Contato> readContactsWhatsapp(Activity _activity){
        List<Contato> lista = new ArrayList<Contato>();
        if (pedirPermissao(_activity, Manifest.permission.READ_CONTACTS, 100)) {

            final ContentResolver resolver = _activity.getContentResolver();
            // Selects raw contacts of the WhatsApp account type; a contact with several such raw
            // contacts is added once for each.
            final Cursor cursor = resolver.query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    new String[] {ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                    ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                    new String[] {"com.whatsapp"},
                    null);
            // moveToFirst with do/while visits each row once; a null or empty cursor adds nothing.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                    if (contactId != null) {
                        final Cursor phoneCur = resolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[] { contactId }, null);
                        if (phoneCur != null) {
                            // Only the first phone row of each contact is used; a contact with no
                            // phone row is skipped.
                            if (!phoneCur.moveToFirst()) {
                                phoneCur.close();
                                // continue in a do/while jumps to the moveToNext condition, so the
                                // loop still moves on.
                                continue;
                            }
                            String id = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                            String name = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            String phone = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneCur.close();
                            // Removes "+55" wherever it occurs in the number.
                            lista.add(new Contato(id, name, phone.replace("+55", "")));
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        }
        List synchronizedList = Collections.synchronizedList(lista);
        Collections.sort(synchronizedList, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return ((Contato) o).getNome().compareTo(((Contato) t1).getNome());
            }
        });
        return synchronizedList;
    }

    /** Get raw contact id. */
    public static long getRawContactId(Context context)
    {
        // Inser an empty contact.
        ContentValues contentValues = new ContentValues();
        // Inserts an empty raw contact; its id links the data rows added by the two insert methods
        // below, so call this first.
        Uri rawContactUri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        // Get the newly created contact raw id.
        return ContentUris.parseId(rawContactUri);
    }

    /** Insert raw contact display name data. */
    public static void insertContactDisplayName(Context context, Uri addContactsUri, long rawContactId, String displayName)
    {
        ContentValues contentValues = new ContentValues();
        // Links this data row to the raw contact created by getRawContactId.
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // Each contact must has an mime type to avoid java.lang.IllegalArgumentException: mimetype is required error.
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // Put contact name value.
        contentValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName);
        context.getContentResolver().insert(addContactsUri, contentValues);
    }

    /** 将联系人的手机号码插入数据库中 */
    public static void insertContactPhoneNumber(Context context, Uri addContactsUri, long rawContactId, String phoneNumber, String phoneTypeStr)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // 将联系人电话号码与联系人 id 关联
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber);
        // 设置联系人的电话号码类型，如家庭、工作等
        int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        if("home".equalsIgnoreCase(phoneTypeStr))
        {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        }else if("mobile".equalsIgnoreCase(phoneTypeStr))
        {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        }else if("work".equalsIgnoreCase(phoneTypeStr))
        {
            phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        }
        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType);
        // 更新数据库
        context.getContentResolver().insert(addContactsUri, contentValues);
    }

    public static AlertDialog dialogShowImage(final Activity activity, final Bitmap bitmapImagem, final String _titulo, final String _subtitulo) {
        // layout do dialog
        final LayoutInflater factory = activity.getLayoutInflater();
        // Inflated with no parent, because the dialog hosts it.
        final View view = factory.inflate(R.layout.dialogshowimage, null);
        ImageView imagemQRCode = view.findViewById(R.id.image);
        // Card descricao
        TextView titulo = view.findViewById(R.id.titulo);
        TextView subTitulo = view.findViewById(R.id.subTitulo);

        imagemQRCode.setImageBitmap(bitmapImagem);
        titulo.setText(_titulo);
        subTitulo.setText(_subtitulo);

        // dialogs
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setView(view);
        // Continuar
        builder.setPositiveButton("Fechar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // exportar
        builder.setNeutralButton("Compartilhe", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Shares the layout holding image and texts; the empty phone skips WhatsApp
                // targeting and opens a plain chooser.
                LinearLayout linearLayoutShowImage = view.findViewById(R.id.linearLayoutShowImage);
                exportar(activity, linearLayoutShowImage, "");
            }
        });
        // Created but not shown; the caller must call show().
        return builder.create();
    }

    public static Bitmap retornaQRCode(final String _valorQRCode) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Bitmap bitmap = null;
        try {
            // Fixed 500 by 500 pixels; returns null if encoding fails.
            BitMatrix bitMatrix = multiFormatWriter.encode(_valorQRCode, BarcodeFormat.QR_CODE, 500,500);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean whatsappInstalledOrNot(final Activity activity, final String packageName) {
        boolean retorno = true;
        PackageManager pm = activity.getPackageManager();
        try {
            // Any installed package with this name gives true; only NameNotFoundException gives
            // false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            retorno = false;
        }

        return retorno;
    }

    public static void exportar(final Activity activity, final LinearLayout item, final String phone) {
        // Both permissions must already be granted. If one is missing, its request starts and
        // nothing is shared; WRITE is asked only once READ is granted.
        if (pedirPermissao(activity, Manifest.permission.READ_EXTERNAL_STORAGE, 100)) {
            if (pedirPermissao(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                Uri uri = Util.createFileFromPublicDirectory(activity, Util.getBitmapFromView(item));
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                        // NEW_TASK lets the chooser start as its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Trata o whatsapp
                    if (Util.whatsappInstalledOrNot(activity, "com.whatsapp") &&
                            !("").equals(phone)) {
                        intent.setPackage("com.whatsapp");
                        intent.putExtra("jid", "55" + removeCaracteresInvalidosDoValor(phone) + "@s.whatsapp.net");
                    }
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhaneto");
                    // If no app can take the intent, ActivityNotFoundException is ignored and
                    // nothing is shown.
                    activity.startActivity(Intent.createChooser(intent, "Compartilhe com:"));
                    } catch (ActivityNotFoundException ex) {
                    }
            }
        }
    }

    /**
     * Recupera a cidade que o aparelho está atualmente
     */
    public static Cidade getCityByLocation(final Context _context, Location _location) {
        Cidade cidade = null;
        double lng = _location.getLongitude();
        double lat = _location.getLatitude();

        Geocoder gcd = new Geocoder(_context.getApplicationContext());
        List<Address> addresses = null;
        try {
            // A synchronous lookup for at most one address; an I/O error leaves addresses null.
            addresses = gcd.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && addresses.size() > 0 ) {
            Address endereco = addresses.get(0);
            // City comes from the sub-admin area and state from the admin area; either can be null
            // in the result.
            final String nomeCidade = endereco.getSubAdminArea();
            String estado = endereco.getAdminArea();
            cidade = new Cidade(nomeCidade, estado);
        } else {
            // Returns null when the lookup failed or found no address.
            Log.d("geolocation", "endereço não localizado");
        }
        return cidade;
    }

    /**
     * Verifica se o Google Play Services esta disponivel
     */
    public static boolean checkPlayServices( Activity activity, int CODE_RETURN ) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // Any result but SUCCESS returns false; resolvable errors also show the system dialog,
        // whose result returns to onActivityResult with CODE_RETURN.
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, CODE_RETURN ).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Retorn o icone da bandeira do cartao de credito
     */
    public static Drawable retornaImagemBandeira(Context _context, final String _primeiroDigitoCartao) {
        Drawable retorno = null;
        // Only the exact strings "4" and "5" pick a brand; null, "45" or any other value gets the
        // generic card icon.
        if (_primeiroDigitoCartao == null) {
            retorno = ContextCompat.getDrawable(_context, R.drawable.ic_credit_card);
        } else if ("4".equals(_primeiroDigitoCartao)) {
            retorno = ContextCompat.getDrawable(_context, R.drawable.bandeira_visa);
        } else if ("5".equals(_primeiroDigitoCartao)) {
            retorno = ContextCompat.getDrawable(_context, R.drawable.bandeira_mastercard);
        } else {
            retorno = ContextCompat.getDrawable(_context, R.drawable.ic_credit_card);
        }
        return retorno;
    }
}
