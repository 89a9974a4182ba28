/*
 * Serializable bundle of text for a print job: body, footer, barcode content and QR code content,
 * plus an arbitrary extra object; all fields start null and have plain accessors.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;

public class PrinterData implements Serializable {

    private String dados;
    private String rodape;
    private String codigoBarras;
    private String QRCode;
    /**
     * Declared as Object, so serializing a PrinterData throws NotSerializableException if this
     * holds a non-Serializable value.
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
