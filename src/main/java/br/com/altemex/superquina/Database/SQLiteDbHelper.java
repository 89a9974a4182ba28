/*
 * Runs the create script the first time the database is opened. When the version number rises, it
 * runs the delete script and then the create script, so an upgrade drops all stored rows.
 */
package br.com.altemex.superquina.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cria o banco com o script recebido; na troca de versao apaga e cria de novo.
 */
public class SQLiteDbHelper extends SQLiteOpenHelper {

    private String scriptSQLCreate;
    private String scriptSQLDelete;

    public SQLiteDbHelper(Context context, String nomeBanco, int versaoBanco, String scriptSQLCreate, String scriptSQLDelete) {
        super(context, nomeBanco, null, versaoBanco);
        this.scriptSQLCreate = scriptSQLCreate;
        this.scriptSQLDelete = scriptSQLDelete;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteDatabase.execSQL runs a single statement, so each script must hold exactly one.
        db.execSQL(scriptSQLCreate);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(scriptSQLDelete);
        onCreate(db);
    }
}
