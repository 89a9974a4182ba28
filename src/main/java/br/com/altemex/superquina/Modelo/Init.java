/*
 * Read-only Serializable holder for a maximum prize, a list of day values and the allowed
 * Modalidade entries. It has no constructor or setters, so its fields stay null unless restored
 * from serialized data.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Init implements Serializable {

    private BigDecimal premioMaximo;
    /**
     * getDias and getModalidades return the lists themselves, so a caller that edits them changes
     * this Init.
     */
    private List<Long> dias;
    private List<Modalidade> modalidades;

    public List<Long> getDias() {
        return dias;
    }

    public List<Modalidade> getModalidades() {
        return modalidades;
    }

    public BigDecimal getPremioMaximo() {
        return premioMaximo;
    }
}
