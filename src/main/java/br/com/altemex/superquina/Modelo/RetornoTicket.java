/*
 * Getter-only response for a ticket, carrying an ErroDTO plus an id, two long values and a check
 * code; unlike the other models here, it is not Serializable.
 */
package br.com.altemex.superquina.Modelo;

import br.com.altemex.superquina.DTO.ErroDTO;

public class RetornoTicket {
    private ErroDTO erro;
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

    public ErroDTO getErro() {
        return erro;
    }
}
