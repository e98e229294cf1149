/*
 * Keeps a search history table in the SQLite file data.db, each row holding a name and a type
 * under an autoincrement id. Every public operation is synchronized on the helper, opens the
 * writable database, runs its statement and closes the database before returning, so calls never
 * share an open handle. Inserts ignore a null or empty name, and one insert variant also skips
 * names already stored. The query returns up to the ten newest rows whose name contains the given
 * text.
 */
package net.fennelor.app.onejob.helper.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.bean.JobBeanItemTypeAndName;

public class DbHelper extends SQLiteOpenHelper {
    private static String name = "data.db";
    /**
     * Raising this number makes the platform call onUpgrade on existing installs, which wipes the
     * stored history.
     */
    private static Integer version = 4;
    private static String create_search_history_dl = "create table tb_search_history" +
            "(" +
            "id integer primary key autoincrement," +
            "name varchar(200)," +
            "type varchar(200)" +
            ")";

    private static String drop_search_history_dl = "drop table tb_search_history";

    public DbHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(create_search_history_dl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The search history is discarded on upgrade and the table recreated
        db.execSQL(drop_search_history_dl);
        db.execSQL(create_search_history_dl);
    }

    public synchronized void insertHistoryData(String name, String type) {
        if (name == null || name.length() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("insert into tb_search_history(name, type) values(?, ?)", new Object[]{name, type});
        db.close();
    }

    /**
     * Matching is on name alone, so a name already stored under a different type is not inserted
     * again.
     */
    public synchronized void insertHistoryDataAndCheck(String name, String type) {
        if (name == null || name.length() == 0) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        if (!hasHistoryData(name, db)) {
            db.execSQL("insert into tb_search_history(name ,type) values(?, ?)", new Object[]{name, type});
        }
        db.close();
    }

    /**
     * Takes an already open database so the insert path can check and write on one handle; closing
     * that handle is left to the caller.
     */
    private boolean hasHistoryData(String name, SQLiteDatabase db) {
        boolean result = false;
        Cursor cursor = db.rawQuery("select * from tb_search_history where name =?", new String[]{name});
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    public synchronized boolean hasHistoryData(String name) {
        SQLiteDatabase db = getWritableDatabase();
        boolean result = hasHistoryData(name, db);
        db.close();
        return result;
    }

    public synchronized void clearHistoryData() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from tb_search_history");
        db.close();
    }

    public synchronized List<JobBeanItemTypeAndName> queryHistoryData(String name) {
        List<JobBeanItemTypeAndName> results = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        // The pattern wraps the text in percent signs, so "dev" matches both "android dev" and
        // "devops"; ordering by id descending puts the latest inserts first, and limit 10 caps the
        // result.
        Cursor cursor = db.rawQuery("select * from tb_search_history where name like ? order by id desc limit 10",
                new String[]{"%" + name + "%"});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JobBeanItemTypeAndName item = new JobBeanItemTypeAndName();
                item.setName(cursor.getString(cursor.getColumnIndex("name")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                results.add(item);
            }
            cursor.close();
        }
        db.close();
        return results;
    }

}
