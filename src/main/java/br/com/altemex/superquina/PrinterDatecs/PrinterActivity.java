package br.com.altemex.superquina.PrinterDatecs;

import br.com.altemex.superquina.PrinterGenerics.PrinterGenerics;

/**
 * Impressora Datecs (DPP-350): aceita os mesmos comandos ESC/POS, entao a impressao e a da
 * PrinterGenerics.
 */
public class PrinterActivity extends PrinterGenerics {
}
