/*
 * Stores cart records in a local SQLite table and reads them back as Carrinho objects. The
 * constructor builds a helper with the create and drop scripts and opens one writable handle,
 * which every query and write method then uses and passes to close() in its finally block. Writes
 * map a Carrinho to ContentValues through contentCarrinho, and reads map each cursor row back
 * through populaCarrinho. insereCarrinho looks the id up first and then either inserts or updates,
 * so it acts as an upsert.
 */
package br.com.altemex.superquina.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DaoCarrinho {

    /**
     * Opened once in the constructor; if opening fails it stays null, and each method then fails
     * inside its try block, logs, and returns its default value.
     */
    private SQLiteDatabase db;
    private SQLiteDbHelper dbHelper;
    /**
     * Shared buffer returned by getCarrinhos and getCarrinhosByConcurso; each call clears it
     * first, so a list a caller got earlier is emptied and refilled by the next call.
     */
    private List<Carrinho> carrinhos;
    private static final String NOME_TABELA = "Carrinho";
    /**
     * Drop and create scripts are handed to the helper together with the database name and version
     * 1.
     */
    private String scriptSQLDelete = "DROP TABLE IF EXISTS Carrinho";
    private String scriptSQLCreate = "CREATE TABLE Carrinho (id INTEGER PRIMARY KEY," +
                                                            "dataHora REAL, " +
                                                            "jsonCarrinho TEXT, " +
                                                            "qtdVolante INTEGER, " +
                                                            "totalCarrinho REAL," +
                                                            "identificacao VARCHAR(50));";
    public DaoCarrinho(Context ctx) {
        try {
            this.dbHelper = new SQLiteDbHelper(ctx, "SuperQuina", 1, this.scriptSQLCreate, this.scriptSQLDelete);
            this.carrinhos = new ArrayList<Carrinho>();
            this.db = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        }
    }

    /**
     * Rows are read by column name in populaCarrinho, so the order of this projection does not
     * affect the result.
     */
    private String[] getColunasTabelaCarrinho() {
        return new String[] {"id","dataHora", "qtdVolante", "jsonCarrinho", "identificacao", "totalCarrinho"};
    }

    public void close() {
        if(this.db!=null&&!this.db.isOpen())
            this.db.close();
    }

    /**
     * The id column is left out, so on insert SQLite assigns the INTEGER PRIMARY KEY and on update
     * the row keeps its id. totalCarrinho is stored as a double, so a BigDecimal such as 12.345 is
     * saved as the nearest double, and a null total throws here.
     */
    public ContentValues contentCarrinho(Carrinho carrinho) {
        ContentValues values = new ContentValues();
        values.put("dataHora", carrinho.getDataHora());
        values.put("qtdVolante", carrinho.getQtdVolante());
        values.put("totalCarrinho", carrinho.getTotalCarrinho().doubleValue());
        values.put("jsonCarrinho", carrinho.getJsonCarrinho());
        values.put("identificacao", carrinho.getIdentificacao());
        return values;
    }

    /**
     * Returns every row sorted by identificacao ascending; if the query throws, the cleared list
     * is returned empty after logging.
     */
    public List<Carrinho> getCarrinhos() {
        this.carrinhos.clear();
        Cursor cursor = null;
        try {
            cursor = this.db.query(NOME_TABELA, getColunasTabelaCarrinho(), null, null, null, null, "identificacao", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    this.carrinhos.add(populaCarrinho(cursor));
                }
            }
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
            close();
        }
        return this.carrinhos;
    }

    /**
     * The filter value is bound as a parameter, not concatenated into the SQL, and rows come
     * newest dataHora first.
     */
    public List<Carrinho> getCarrinhosByConcurso(String concurso) {
        this.carrinhos.clear();
        Cursor cursor = null;
        try {
            cursor = this.db.query(NOME_TABELA, getColunasTabelaCarrinho(), "idRodada = ?", new String[]{concurso}, null, null, "dataHora DESC", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    this.carrinhos.add(populaCarrinho(cursor));
                }
            }
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
            close();
        }
        return this.carrinhos;
    }

    /**
     * Builds its own list instead of the shared field, so its result is not overwritten by the
     * other readers; rows are kept only when their qtdAcessos value is above zero.
     */
    public List<Carrinho> getPreTicketsOrdenadosPelaDataCriacao() {
        List<Carrinho> preTickets = new ArrayList<Carrinho>();
        Cursor cursor = null;
        try {
            cursor = this.db.query(NOME_TABELA, getColunasTabelaCarrinho(), null, null, null, null, "dataHora DESC", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("qtdAcessos")) > 0) {
                        preTickets.add(populaCarrinho(cursor));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
            close();
        }
        return preTickets;
    }

    /**
     * Example: a cart with id 7 that is already stored is updated and 7 is returned; a cart whose
     * id has no row is inserted and the new rowid SQLite assigned is returned, not the cart's own
     * id. db.insert gives -1 when SQLite rejects the row, and 0 comes back if an exception is
     * thrown. The boolean from alterarCarrinho is not checked.
     */
    public long insereCarrinho(Carrinho _carrinho) {
        long idInserido = 0;
        // The lookup runs and closes its cursor before the insert or update starts.
        Carrinho carrinho = this.pesquisarCarrinho(String.valueOf(_carrinho.getId()));
        if (carrinho == null) {
            try {
                ContentValues values = contentCarrinho(_carrinho);
                idInserido = this.db.insert(NOME_TABELA, null, values);
            } catch (Exception e) {
                Log.e("Erro! ", e.getMessage());
            } finally {
                close();
            }
        } else {
            alterarCarrinho(_carrinho);
            idInserido = carrinho.getId();
        }
        return idInserido;
    }

    /**
     * True only when exactly one row was removed; an id with no row removes 0 rows and gives
     * false.
     */
    public boolean excluirCarrinho(String idCarrinho) {
        boolean retorno = false;
        try {
            Log.i("SuperQuina", "Codigo Carrinho: " + idCarrinho);
            String where = "id = ?";
            String[] whereArgs = new String[]{idCarrinho};
            int totalRemovido = this.db.delete(NOME_TABELA, where, whereArgs);
            if(totalRemovido==1)
                retorno = true;
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            close();
        }
        return retorno;
    }

    /**
     * Overwrites every non-id column with the values from contentCarrinho, matched by id; true
     * only when exactly one row changed.
     */
    public boolean alterarCarrinho(Carrinho carrinho) {
        boolean retorno = false;
        try {
            String where = "id = ?";
            String[] whereArgs = new String[]{String.valueOf(carrinho.getId())};
            int totalAlterado = this.db.update(NOME_TABELA, contentCarrinho(carrinho), where, whereArgs);
            if(totalAlterado==1)
                retorno = true;
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            close();
        }
        return retorno;
    }

    /**
     * Returns null when no row has that id or the query fails; because id is the primary key at
     * most one row matches, and the loop keeps the last row read.
     */
    public Carrinho pesquisarCarrinho(String id) {
        Carrinho retorno = null;
        Cursor cursor = null;
        try {
            String where = "id=?";
            String[] args = new String[]{id};
            cursor = this.db.query(NOME_TABELA, getColunasTabelaCarrinho(), where, args, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    retorno = populaCarrinho(cursor);
                }
            }
        } catch (Exception e) {
            Log.e("Erro! ", e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
            close();
        }
        return retorno;
    }

    /**
     * dataHora is read with getLong even though the column is declared REAL.
     */
    private Carrinho populaCarrinho(Cursor cursor) {
        Carrinho carrinho = new Carrinho();
        carrinho.setId(cursor.getInt(cursor.getColumnIndex("id")));
        carrinho.setDataHora(cursor.getLong(cursor.getColumnIndex("dataHora")));
        carrinho.setQtdVolante(cursor.getInt(cursor.getColumnIndex("qtdVolante")));
        carrinho.setJsonCarrinho(cursor.getString(cursor.getColumnIndex("jsonCarrinho")));
        // BigDecimal.valueOf reads the stored double as its shortest decimal text, so 0.1 stays 0.1.
        carrinho.setTotalCarrinho(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("totalCarrinho"))));
        carrinho.setIdentificacao(cursor.getString(cursor.getColumnIndex("identificacao")));

        return carrinho;
    }
}
