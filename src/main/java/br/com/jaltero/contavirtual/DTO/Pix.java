package br.com.jaltero.contavirtual.DTO;

/**
 * Chave Pix para adicionar credito: o link (conteudo do QR code) e sua descricao.
 */
public class Pix {

    /**
     * There are no setters: both fields are filled from the server's JSON list.
     */
    private String link;
    private String descricao;

    public String getLink() {
        return link;
    }

    public String getDescricao() {
        return descricao;
    }
}
