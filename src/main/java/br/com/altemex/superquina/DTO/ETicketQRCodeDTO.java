/*
 * Mutable holder pairing a registration id, an app id, an id and an e-ticket id string, filled in
 * one constructor call and editable through setters.
 */
package br.com.altemex.superquina.DTO;

public class ETicketQRCodeDTO {

    private long idCadastro;
    private int id;
    private int idApp;
    private String idEticket;

    /**
     * Arguments come in the order idCadastro, idApp, id, idEticket, which differs from field
     * order; idCadastro is taken as int and widened to the long field.
     */
    public ETicketQRCodeDTO(int idCadastro, int idApp, int id, String idEticket) {
        this.idCadastro = idCadastro;
        this.idApp = idApp;
        this.id = id;
        this.idEticket = idEticket;
    }

    public long getIdCadastro() {
        return idCadastro;
    }

    public void setIdCadastro(long idCadastro) {
        this.idCadastro = idCadastro;
    }

    public int getIdApp() {
        return idApp;
    }

    public void setIdApp(int idApp) {
        this.idApp = idApp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdEticket() {
        return idEticket;
    }

    public void setIdEticket(String idEticket) {
        this.idEticket = idEticket;
    }
}
