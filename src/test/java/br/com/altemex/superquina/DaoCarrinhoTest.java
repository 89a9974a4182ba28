/*
 * Tests the cart store against a Robolectric application. Inserting returns increasing ids,
 * reading returns every saved cart with its fields intact, and deleting reports whether a row was
 * removed. Inserting a cart that already has an id rewrites that row. Each test builds its carts
 * with the carrinho helper, so only the name and the total vary.
 */
package br.com.altemex.superquina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import br.com.altemex.superquina.Database.Carrinho;
import br.com.altemex.superquina.Database.DaoCarrinho;

@RunWith(RobolectricTestRunner.class)
public class DaoCarrinhoTest {

    /**
     * Sets every field the tests read back, always with two bets and the same JSON, so a failed
     * check comes from storage and not from the input.
     */
    private Carrinho carrinho(String nome, String total) {
        Carrinho c = new Carrinho();
        c.setDataHora(System.currentTimeMillis());
        c.setQtdVolante(2);
        c.setTotalCarrinho(new BigDecimal(total));
        c.setJsonCarrinho("[{\"numeros\":[\"01\",\"02\"]}]");
        c.setIdentificacao(nome);
        return c;
    }

    @Test
    public void salvaListaOrdenadoEExclui() {
        DaoCarrinho dao = new DaoCarrinho(RuntimeEnvironment.getApplication());
        long idZe = dao.insereCarrinho(carrinho("Zé", "4.50"));
        long idAna = dao.insereCarrinho(carrinho("Ana", "2.00"));
        assertTrue(idZe > 0 && idAna > idZe);

        List<Carrinho> lista = dao.getCarrinhos();
        assertEquals(2, lista.size());
        // Ana's cart, inserted second, comes back first in the list.
        assertEquals("Ana", lista.get(0).getIdentificacao());
        assertEquals(2, lista.get(1).getQtdVolante());
        // Uses compareTo instead of equals because BigDecimal equals also compares scale.
        assertEquals(0, new BigDecimal("4.50").compareTo(lista.get(1).getTotalCarrinho()));
        assertEquals("[{\"numeros\":[\"01\",\"02\"]}]", lista.get(1).getJsonCarrinho());

        assertTrue(dao.excluirCarrinho(String.valueOf(idAna)));
        // A second delete of the same id finds no row and returns false.
        assertFalse(dao.excluirCarrinho(String.valueOf(idAna)));
        assertEquals(1, dao.getCarrinhos().size());
    }

    @Test
    public void salvarDeNovoOMesmoIdAltera() {
        DaoCarrinho dao = new DaoCarrinho(RuntimeEnvironment.getApplication());
        Carrinho c = carrinho("Bolão", "3.00");
        // The returned id is stored in the cart, so the next insert reuses it and updates the row
        // instead of adding one.
        c.setId((int) dao.insereCarrinho(c));
        c.setIdentificacao("Bolão da firma");
        assertEquals(c.getId(), dao.insereCarrinho(c));
        List<Carrinho> lista = dao.getCarrinhos();
        assertEquals(1, lista.size());
        assertEquals("Bolão da firma", lista.get(0).getIdentificacao());
    }
}
