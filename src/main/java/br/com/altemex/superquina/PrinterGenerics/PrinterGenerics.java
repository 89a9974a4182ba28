/*
 * Builds the whole print job in memory first and only then opens the Bluetooth socket, so a
 * failure while building sends nothing. onCreate accepts either this app's PrinterData or the
 * wallet's, converted by daCarteira, and runs imprimir on a worker thread. The UI thread then
 * reports any failure, clears the initLogin flag and finishes. imprimir chains raster for the
 * logo, converterTags for text and qrCode for the code, each returning ready bytes for the buffer.
 */
package br.com.altemex.superquina.PrinterGenerics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.Modelo.PrinterData;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * Imprime o extra "printerData" (logo e titulo das configuracoes, texto com as marcas {b}, {h}, {center}..., codigo QR e rodape) em
 * bytes ESC/POS na impressora Bluetooth salva (Preferencias.deviceAddress), pelo perfil serial
 * SPP, e fecha: RESULT_OK impresso, RESULT_CANCELED sem conexao com a impressora.
 */
public class PrinterGenerics extends AppCompatActivity {

    /**
     * Service id passed to createRfcommSocketToServiceRecord when the socket is opened.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** 48 colunas de 12 pontos (papel de 80 mm). */
    private static final int LARGURA_PAPEL_PONTOS = 576;

    /**
     * Marcas de impressao e os comandos ESC/POS equivalentes ({i} nao tem comando padrao).
     */
    private static final String[][] TAGS = {
            {"{b}", "\033E\001"},
            {"{u}", "\033-\001"},
            {"{i}", ""},
            {"{h}", "\035!\001"},
            {"{w}", "\035!\020"},
            {"{s}", "\033M\001"},
            {"{center}", "\033a\001"},
            {"{right}", "\033a\002"},
            {"{left}", "\033a\000"},
            {"{reset}", "\033E\000\033-\000\035!\000\033M\000\033a\000"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setSubtitle(Preferencias.getNamePrint());
        setSupportActionBar(toolbar);

        // The extras must hold "printerData"; anything that is not this app's PrinterData is cast
        // to the wallet's type.
        Serializable extra = getIntent().getExtras().getSerializable("printerData");
        final PrinterData printerData = extra instanceof PrinterData ? (PrinterData) extra : daCarteira((br.com.jaltero.contavirtual.Modelo.PrinterData) extra);

        // A conexao e a escrita bloqueiam: rodam fora da thread da tela
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result reaches the UI thread through this final local.
                final boolean impresso = imprimir(printerData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!impresso) {
                            Util.ToastMensagem(PrinterGenerics.this, "Não foi possível conectar à impressora " + Preferencias.getNamePrint() + "!");
                        }
                        ((ClasseGlobal) getApplication()).setInitLogin(false);
                        // RESULT_CANCELED tells the caller nothing was printed.
                        setResult(impresso ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The wallet's preview sends its own PrinterData: the same text, code and footer. */
    private static PrinterData daCarteira(br.com.jaltero.contavirtual.Modelo.PrinterData carteira) {
        PrinterData printerData = new PrinterData();
        printerData.setDados(carteira.getDados());
        printerData.setCodigoBarras(carteira.getCodigoBarras());
        printerData.setRodape(carteira.getRodape());
        return printerData;
    }

    private boolean imprimir(PrinterData printerData) {
        try {
            ByteArrayOutputStream dados = new ByteArrayOutputStream();
            dados.write(new byte[]{0x1B, 0x40});
            String caminhoLogo = ((ClasseGlobal) getApplication()).getPathLogo();
            // The logo prints only when the setting is on and the file at the ClasseGlobal path is
            // readable; a file that does not decode gives null and is skipped.
            Bitmap logo = Preferencias.getImprimeLogo() && caminhoLogo != null && new File(caminhoLogo).canRead() ? BitmapFactory.decodeFile(caminhoLogo) : null;
            if (logo != null) {
                dados.write(raster(logo));
            }
            // A null or empty title prints nothing; otherwise the title is centered and followed
            // by a reset.
            if (Preferencias.getTituloImpressao() != null && !"".equals(Preferencias.getTituloImpressao())) {
                dados.write(converterTags("{center}" + Preferencias.getTituloImpressao() + "\n{reset}"));
            }
            dados.write(converterTags(printerData.getDados()));
            // The QR code needs both the setting and a non-empty code.
            if (Preferencias.getCodigoBarras() && printerData.getCodigoBarras() != null && !"".equals(printerData.getCodigoBarras())) {
                dados.write(qrCode(printerData.getCodigoBarras()));
            }
            if (printerData.getRodape() != null) {
                dados.write(converterTags(printerData.getRodape()));
            }
            // A closing reset plus three blank lines to feed the paper out.
            dados.write(converterTags("{reset}\n\n\n"));

            // Reached only after the buffer is complete; an empty or invalid address throws here,
            // and the catch returns false.
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(Preferencias.getDeviceAddress())
                    .createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            // A single write sends the whole job.
            out.write(dados.toByteArray());
            out.flush();
            out.close();
            socket.close();
            return true;
        } catch (Exception e) {
            // Endereco vazio ou invalido, Bluetooth desligado, impressora fora de alcance
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Replaces each mark with its command bytes in TAGS order. The commands contain no braces, so
     * no replacement can create a new mark. For example, "{b}Deve{reset}" becomes the bold-on
     * bytes, then "Deve", then the reset sequence.
     */
    private static byte[] converterTags(String texto) throws IOException {
        for (String[] tag : TAGS) {
            texto = texto.replace(tag[0], tag[1]);
        }
        // ISO-8859-1 keeps accented Portuguese letters as one byte each; characters outside it
        // become '?'.
        return texto.getBytes("ISO-8859-1");
    }

    /**
     * Imagem centralizada pelo comando ESC/POS GS v 0, em preto e branco (pontos escuros e opacos
     * pretos), reduzida ate a largura do papel de 48 colunas.
     */
    private static byte[] raster(Bitmap imagem) throws IOException {
        // Wider images shrink to 576 dots, with the height scaled by the same ratio using integer
        // division: 1152x400 becomes 576x200. Narrower images keep their size.
        if (imagem.getWidth() > LARGURA_PAPEL_PONTOS) {
            imagem = Bitmap.createScaledBitmap(imagem, LARGURA_PAPEL_PONTOS, imagem.getHeight() * LARGURA_PAPEL_PONTOS / imagem.getWidth(), true);
        }
        // Bytes per row, rounded up: 576 dots give 72 bytes and 100 dots give 13.
        int largura = (imagem.getWidth() + 7) / 8;
        int altura = imagem.getHeight();
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        // Width and height are sent as low byte then high byte: a height of 300 goes as 44, 1.
        raster.write(new byte[]{0x1B, 0x61, 1, 0x1D, 0x76, 0x30, 0, (byte) (largura % 256), (byte) (largura / 256), (byte) (altura % 256), (byte) (altura / 256)});
        for (int y = 0; y < altura; y++) {
            for (int x = 0; x < largura * 8; x += 8) {
                int pontos = 0;
                // The last byte of a row stops at the image edge, leaving its extra bits 0, which
                // print no dot.
                for (int bit = 0; bit < 8 && x + bit < imagem.getWidth(); bit++) {
                    int cor = imagem.getPixel(x + bit, y);
                    // Weighted brightness from 0 to 255: pure red (255, 0, 0) gives 76, and white
                    // gives 255.
                    int luz = (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000;
                    // A dot prints only if the pixel is mostly opaque and dark; transparent pixels
                    // stay blank whatever their color.
                    if (Color.alpha(cor) >= 128 && luz < 128) {
                        // The leftmost pixel of each group of 8 goes into the highest bit.
                        pontos |= 0x80 >> bit;
                    }
                }
                raster.write(pontos);
            }
        }
        // A line feed after the image, then alignment back to the left.
        raster.write(new byte[]{0x0A, 0x1B, 0x61, 0});
        return raster.toByteArray();
    }

    /**
     * Codigo QR centralizado pelo comando ESC/POS GS ( k: modulo 6, grava os dados e imprime.
     */
    private static byte[] qrCode(String codigo) throws IOException {
        byte[] dados = codigo.getBytes("ISO-8859-1");
        // Counts the three bytes after the length fields plus the data: "ABC" gives 6, sent as 6,
        // 0; 300 bytes give 303, sent as 47, 1.
        int tamanho = dados.length + 3;
        ByteArrayOutputStream qr = new ByteArrayOutputStream();
        qr.write(new byte[]{0x1B, 0x61, 1, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6});
        qr.write(new byte[]{0x1D, 0x28, 0x6B, (byte) (tamanho % 256), (byte) (tamanho / 256), 0x31, 0x50, 0x30});
        qr.write(dados);
        // Then the print command, a line feed, and alignment back to the left.
        qr.write(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30, 0x0A, 0x1B, 0x61, 0});
        return qr.toByteArray();
    }
}
