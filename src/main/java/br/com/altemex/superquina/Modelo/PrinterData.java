/*
 * Serializable carrier for one print job's text parts (body, footer, barcode text and QR code
 * text) plus an untyped extra object; it only holds what callers set, and every field is null
 * until then.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;

public class PrinterData implements Serializable {
    private String dados;
    private String rodape;
    private String codigoBarras;
    private String QRCode;
    /**
     * Declared as Object, so callers must cast it, and serializing a PrinterData fails with
     * NotSerializableException if the value held is not itself Serializable.
     */
    private Object object;

    public String getDados() {
        return dados;
    }

    public void setDados(String dados) {
        this.dados = dados;
    }

    public String getRodape() {
        return rodape;
    }

    public void setRodape(String rodape) {
        this.rodape = rodape;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getQRCode() {
        return QRCode;
    }

    public void setQRCode(String QRCode) {
        this.QRCode = QRCode;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
