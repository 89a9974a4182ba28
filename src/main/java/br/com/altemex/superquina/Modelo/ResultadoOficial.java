/*
 * Read-only Serializable result holding an acumilado flag and two BigDecimal amounts; with no
 * constructor or setters, its fields stay false and null unless filled by deserialization or
 * reflection.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ResultadoOficial implements Serializable {
    private boolean acumilado;
    private BigDecimal valorPremioPago;
    private BigDecimal valorEstimadoProximoConcurso;

    public boolean isAcumilado() {
        return acumilado;
    }

    public BigDecimal getValorPremioPago() {
        return valorPremioPago;
    }

    public BigDecimal getValorEstimadoProximoConcurso() {
        return valorEstimadoProximoConcurso;
    }

}
