package br.com.altemex.superquina.Modelo;

/**
 * Populated by deserialization only. erro is read by callers to tell a failed ticket from a
 * successful one.
 */
public class RetornoTicket {
    private Erro erro;
    private int id;
    private long data;
    private long dia;
    private String codigoVerificador;

    public int getId() {
        return id;
    }

    public long getData() {
        return data;
    }

    public long getDia() {
        return dia;
    }


    public String getCodigoVerificador() {
        return codigoVerificador;
    }

    public Erro getErro() {
        return erro;
    }
}
