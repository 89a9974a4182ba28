/*
 * Holds a pre-ticket string and its origin; only those two are set by the constructor, so id and
 * data read 0 on objects built this way.
 */
package br.com.altemex.superquina.DTO;

public class PreTicketDTO
{
    private long data;
    private int id;
    private int origem;
    private String preticket;

    public PreTicketDTO(int origem, String preticket)
    {
        this.origem = origem;
        this.preticket = preticket;
    }

    public int getId() { return id; }

    public int getOrigem() { return origem; }

    public String getPreticket() { return preticket; }

    public long getData() { return data; }
}
