/*
 * Holds the status code and message of a finished call together with its still-open body stream.
 * Callers read the body once with extractDataAsString, then call close, which closes that stream.
 */
package br.com.jaltero.contavirtual.HttpApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resposta de uma chamada HttpCall: codigo, mensagem e o corpo ainda por ler.
 */
public class HttpResponse {

    private int responseCode;
    private String responseMessage;
    private InputStream inputStream;

    public HttpResponse(int responseCode, String responseMessage, InputStream inputStream) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.inputStream = inputStream;
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then decodes all the bytes at
     * once as UTF-8, so a multibyte character split across two chunks still decodes correctly. The
     * stream is left at its end and stays open.
     */
    public String extractDataAsString() throws IOException {
        ByteArrayOutputStream dados = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int lidos;
        while ((lidos = inputStream.read(buffer)) != -1) {
            dados.write(buffer, 0, lidos);
        }
        return dados.toString("UTF-8");
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void close() throws IOException {
        inputStream.close();
    }
}
