/*
 * Pairs a count of dezenas with a multiplier. The constructor sets both ints, and the setters can
 * change them later.
 */
package br.com.altemex.superquina.Modelo;

public class Modalidade {

    private int dezenas;
    private int multiplicador;


    public Modalidade(int _dezenas, int _multiplicador) {
        dezenas = _dezenas;
        multiplicador = _multiplicador;
    }


    public int getDezenas() {
        return dezenas;
    }

    public void setDezenas(int dezenas) {
        this.dezenas = dezenas;
    }

    public int getMultiplicador() {
        return multiplicador;
    }

    public void setMultiplicador(int multiplicador) {
        this.multiplicador = multiplicador;
    }

    @Override
    public String toString() {
        return  "Modalidade{" +
                ", dezenas=" + dezenas +
                ", multiplicador=" + multiplicador +
                '}';
    }
}
