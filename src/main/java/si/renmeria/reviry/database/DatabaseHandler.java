/*
 * Stores a list of revir records in one SQLite table and reads them back filtered by name.
 * addReviry inserts a whole list inside one transaction, deleteReviry empties the table and resets
 * its id counter, and getReviryCursor returns a live cursor for a name search. Each of these calls
 * opens the database through the helper and stores the handle in the shared db field, which
 * close() later closes.
 */
package si.renmeria.reviry.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import si.renmeria.reviry.objects.ObjectRevir;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "reviry";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared handle that each data method overwrites; close() acts only on whichever database was
     * opened last.
     */
    SQLiteDatabase db = null;



    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_REVIR =
                "CREATE TABLE revir" +
                        " ( _id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",nazov TEXT" +
                        ",cislo TEXT" +
                        ",revir_id INTEGER" +
                        ") ;";

        db.execSQL(CREATE_REVIR);
    }


    @Override
    public void close() {
        if (db != null){
            db.close();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row, since onCreate rebuilds the table empty.
        db.execSQL("DROP TABLE IF EXISTS revir");
        onCreate(db);
    }


// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -



    public void addReviry(ArrayList<ObjectRevir> reviry){

        db = this.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();

            db.beginTransaction();
            for (int i=0;i<reviry.size();i++){

                values = new ContentValues();
                values.put("revir_id", reviry.get(i).getId());
                values.put("nazov", reviry.get(i).getNazov());
                values.put("cislo", reviry.get(i).getCislo());

                db.insertOrThrow("revir", null, values);
            }

            // Without this mark, endTransaction in finally rolls back every insert of the batch,
            // so either all rows of the list are stored or none are.
            db.setTransactionSuccessful();
        }
        catch(Exception e){
            // a failed insert rolls back the whole transaction
        }
        finally {
            db.endTransaction();
        }
    }


    public void deleteReviry() {

        db = this.getWritableDatabase();

        db.execSQL("delete from "+ "revir");
        // Resets the AUTOINCREMENT counter so new _id values start low again; with seq set to 1,
        // the next inserted row gets _id 2.
        db.execSQL("UPDATE sqlite_sequence set seq=1 where name='revir';");

        db.close();
    }



    public Cursor getReviryCursor(String term){
        //Reviry
        db = this.getReadableDatabase();
        String sqlQuery = " SELECT _id, nazov,cislo,revir_id ";
        sqlQuery += " FROM revir" ;
        sqlQuery += " WHERE nazov LIKE ? ";
        sqlQuery += " ORDER BY nazov";

        // The term is bound as a parameter and wrapped in % wildcards, so the term ab matches any
        // nazov containing ab; the caller owns the returned cursor and must close it.
        Cursor cursor = db.rawQuery(sqlQuery, new String[]{"%" + term + "%"});

        return cursor;
    }


}
