/*
 * Serializable message with a title, text, image URL, a creation date and a read date. The
 * four-argument constructor sets datahora, titulo, mensagem and img_url but leaves dataLeitura
 * null, and the no-argument constructor leaves every field null. Getters and setters pass the Date
 * references through, so later changes to those Date objects show through this message.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;
import java.util.Date;

public class Mensagem implements Serializable {

    /**
     * Null until setDataLeitura is called, and neither constructor sets it.
     */
    private Date dataLeitura;
    private String titulo;
    private String mensagem;
    private Date datahora;
    private String img_url;

    public Mensagem(){

    }

    public Mensagem(Date date, String titulo, String mensagem, String url) {

        this.datahora = date;
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.img_url = url;

    }

    public Date getDataLeitura() {
        return dataLeitura;
    }

    public void setDataLeitura(Date dataLeitura) {
        this.dataLeitura = dataLeitura;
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
}
