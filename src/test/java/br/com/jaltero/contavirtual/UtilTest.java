/*
 * Checks the Util helpers: money text becomes a dot-decimal number, phone digits get a display
 * form chosen by their count, hex encoding round-trips, and the web service URL is built from its
 * parts.
 */
package br.com.jaltero.contavirtual;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.jaltero.contavirtual.Util.Util;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void valorDigitadoViraNumeroComPonto() {
        assertEquals("1234.56", Util.removeCaracteresInvalidosDoValor("R$ 1.234,56"));
        assertEquals("5.00", Util.removeCaracteresInvalidosDoValor("5,00"));
    }

    @Test
    public void telefoneFormatadoComESemDdd() {
        // Eleven digits read as a two-digit area code plus nine digits, nine digits as the number
        // alone, ten as area code plus eight.
        assertEquals("(11) 98765-4321", Util.formataNumeroTelefone("11987654321"));
        assertEquals("98765-4321", Util.formataNumeroTelefone("987654321"));
        assertEquals("(11) 3333-4444", Util.formataNumeroTelefone("1133334444"));
        // Five digits match none of these lengths and give an empty string.
        assertEquals("", Util.formataNumeroTelefone("98765"));
    }

    @Test
    public void hexadecimalVoltaAoTextoOriginal() {
        assertEquals("\t21", Util.fromHexString(Util.toHexString("\t21".getBytes())));
    }

    @Test
    public void urlDoWebServiceUsaPadroesQuandoVazio() {
        assertEquals("http://servidor.example:80", Util.getURLWebService("", "", "", ""));
        // Filled parts join as scheme, first part, a dot, host, a colon and port.
        assertEquals("https://api.outro.example:8443", Util.getURLWebService("https://", "api", "outro.example", "8443"));
    }
}
