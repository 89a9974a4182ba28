/*
 * Serializable message with a date, title, body, an image URL, optional raw image bytes and a
 * visibility flag. The three constructors differ only in how many of these fields they fill; the
 * others stay null.
 */
package br.com.jaltero.contavirtual.Modelo;

import java.io.Serializable;
import java.util.Date;

public class Mensagem implements Serializable {

    private Date datahora;
    private String titulo;
    private String mensagem;
    private String img_url;
    private byte[] img_byte;
    /**
     * Initialised in the declaration, so every constructor yields a visible message until
     * setVisivel(false) is called.
     */
    private boolean visivel = true;

    public Mensagem(){ }

    /**
     * Leaves img_byte null, so only the URL describes the image.
     */
    public Mensagem(Date datahora, String titulo, String mensagem, String img_url){
        this.datahora = datahora;
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.img_url = img_url;
    }

    public Mensagem(Date datahora, String titulo, String mensagem, String img_url, byte[] img_byte){
        this.datahora = datahora;
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.img_url = img_url;
        this.img_byte = img_byte;
    }

    public Date getDatahora() {
        return datahora;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setDatahora(Date datahora) {
        this.datahora = datahora;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller changing its bytes changes this
     * message.
     */
    public byte[] getImg_byte() {
        return img_byte;
    }

    public void setImg_byte(byte[] img_byte) {
        this.img_byte = img_byte;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public void setVisivel(boolean visivel) {
        this.visivel = visivel;
    }
}
