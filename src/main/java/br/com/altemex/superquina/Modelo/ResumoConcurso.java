/*
 * Serializable summary of one concurso: two ids, a long date value, the drawn numbers as text, two
 * BigDecimal totals and a bet count, set once through the constructor and exposed through getters.
 */
package br.com.altemex.superquina.Modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ResumoConcurso implements Serializable {
    private int idConcurso;
    private int idReferencia;
    private long dataConcurso;
    private List<String> numeros;
    private BigDecimal totalFeria;
    private BigDecimal totalPremio;
    private int qtdApostas;
    private ResultadoOficial resultadoOficial;


    /**
     * Keeps the numeros list by reference, so later changes to the caller's list show through
     * getNumeros; resultadoOficial is not a parameter and stays null unless set another way.
     */
    public ResumoConcurso(int idConcurso, int idReferencia, long dataConcurso, List<String> numeros, BigDecimal totalFeria, BigDecimal totalPremio, int qtdApostas) {
        this.idConcurso = idConcurso;
        this.idReferencia = idReferencia;
        this.dataConcurso = dataConcurso;
        this.numeros = numeros;
        this.totalFeria = totalFeria;
        this.totalPremio = totalPremio;
        this.qtdApostas = qtdApostas;
    }

    public int getIdConcurso() {
        return idConcurso;
    }

    public int getIdReferencia() {
        return idReferencia;
    }

    public long getDataConcurso() {
        return dataConcurso;
    }

    public List<String> getNumeros() {
        return numeros;
    }

    public BigDecimal getTotalFeria() {
        return totalFeria;
    }

    public BigDecimal getTotalPremio() {
        return totalPremio;
    }

    public int getQtdApostas() {
        return qtdApostas;
    }

    public ResultadoOficial getResultadoOficial() {
        return resultadoOficial;
    }

    @Override
    public String toString() {
        // Needs at least five entries in numeros or get throws IndexOutOfBoundsException; any
        // extra entries are left out, e.g. [01, 02, 03, 04, 05, 06] prints "01 - 02 - 03 - 04 -
        // 05".
        return numeros.get(0) + " - " + numeros.get(1) + " - " + numeros.get(2) + " - " + numeros.get(3) + " - " + numeros.get(4);
    }
}
