/*
 * Plain holder for the four identifiers of an e-ticket QR code; all are set at construction and
 * each can be replaced through its setter.
 */
package br.com.jaltero.contavirtual.DTO;

public class ETicketQRCodeDTO {
    private long idCadastro;
    private int idApp;
    private int id;
    private String idEticket;

    /**
     * idCadastro arrives as an int and widens to the long field, so a value above the int range
     * can only be stored with setIdCadastro.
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
