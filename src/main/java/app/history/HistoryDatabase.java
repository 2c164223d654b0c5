/*
 * Stores browsing history in a SQLite table named history inside the historyManager database, with
 * a url, title, icon, icon color and time in each row. Each constructor starts opening a writable
 * handle on a shared background executor. The public methods are synchronized and call
 * openDatabase, which reuses the field handle or reopens it when it is null or closed.
 * visitHistoryItem and deleteHistoryItem write rows, searchHistory and getAllHistory read them
 * into HistoryEntry objects tagged with the history icon, and clearHistory and close release the
 * handle.
 */
package app.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentero.app.MyBrowserApp;
import com.fentero.fastindianbrowser.R;

import app.bridge.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class HistoryDatabase extends SQLiteOpenHelper {
    /**
     * Shared handle: the public methods refresh it through openDatabase, and close sets it to
     * null.
     */
    public SQLiteDatabase database;

    public HistoryDatabase(final Context context) {
        // Raising the version from 3 makes onUpgrade drop the table, erasing stored history.
        super(context.getApplicationContext(), "historyManager", null, 3);
        openDatabaseAsync();
    }
    
    /**
     * Only called from synchronized methods, so two threads cannot open separate handles at the
     * same time.
     */
    private SQLiteDatabase openDatabase(){
        if(database == null || !database.isOpen()){
            database = getWritableDatabase();
        }
        return database;
    }
    
    /**
     * Runs on the app's cached executor and locks this helper, so it serializes with the
     * synchronized methods; a failure is only printed, and the next openDatabase call retries.
     */
    private void openDatabaseAsync(){
        MyBrowserApp.getCachedExecutor().execute(new Runnable(){
            
            @Override
            public void run() {
                synchronized(HistoryDatabase.this){
                    try{
                        database = getWritableDatabase();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
    /**
     * After deleting every row it closes the handle and opens a fresh writable one, leaving the
     * field usable for later calls.
     */
    public synchronized void clearHistory(){
        database = openDatabase();
        database.delete("history", null, null);
        database.close();
        database = getWritableDatabase();
    }
    
    /**
     * Closes the shared handle, then the helper's own; a later synchronized call reopens through
     * openDatabase.
     */
    @Override
    public synchronized void close() {
        if(database != null){
            database.close();
            database = null;
        }
        super.close();
    }
    
    /**
     * Matches the text anywhere in the title or url, newest time first, at most five entries; a
     * null constraint returns an empty list.
     */
    public synchronized List<HistoryEntry> searchHistory(String constraint){
        database = openDatabase();
        List<HistoryEntry> list = new ArrayList<>(5);
        if(constraint == null) return list;
        // sqlEscapeString quotes the pattern and doubles single quotes, so the input bob's becomes
        // '%bob''s%'.
        constraint = DatabaseUtils.sqlEscapeString("%" + constraint + "%");
        Cursor cursor = database.rawQuery("SELECT * FROM history WHERE title LIKE "+
                constraint+" OR url LIKE "+constraint+" ORDER BY time DESC LIMIT 5",null);
        if(cursor.moveToFirst()){
            int limit = 0;
            HistoryEntry entry;
            do{
                limit++;
                entry = new HistoryEntry();
                // Column indexes follow the CREATE TABLE order in onCreate: 0 id, 1 url, 2 title,
                // 3 icon, 4 iconcolor, 5 time; changing that schema means changing these reads.
                entry.setUrl(cursor.getString(1));
                entry.setTitle(cursor.getString(2));
                entry.setIcon(cursor.getString(3));
                entry.setIconColor(cursor.getInt(4));
                entry.setTime(cursor.getInt(5));
                // The type holds the history drawable id, which the adapter uses to pick the icon
                // and to sort history first.
                entry.setType(R.drawable.ic_history);
                list.add(entry);
            } while(cursor.moveToNext() && limit < 5);
        }
        cursor.close();
        return list;
    }
    
    /**
     * Records a visit: the row for this url gets the new title and time, or a row is added.
     */
    public synchronized void visitHistoryItem(String url, String title) {
        database = openDatabase();
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        // Wall-clock milliseconds, which searchHistory orders by.
        values.put("time", System.currentTimeMillis());
        if (database.update("history", values, "url = ?", new String[]{url}) == 0) {
            database.insert("history", null, values);
        }
    }

    /**
     * Removes the row of this url; visitHistoryItem keeps one row per url.
     */
    public synchronized void deleteHistoryItem(String url) {
        database = openDatabase();
        database.delete("history", "url = ?", new String[]{url});
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite assigns it when insert leaves it out.
        db.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY,url TEXT,title TEXT,icon TEXT,iconcolor INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all history and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS history");
        onCreate(db);
    }
    
    public synchronized List<HistoryEntry> getAllHistory(){
        database = openDatabase();
        List<HistoryEntry> list = new ArrayList<>(50);
        // There is no ORDER BY, so rows come in SQLite's own order and only the first 50 are kept.
        Cursor cursor = database.rawQuery("SELECT * FROM history",null);
        if(cursor.moveToFirst()){
            int limit = 0;
            HistoryEntry entry;
            do{
                limit++;
                entry = new HistoryEntry();
                entry.setUrl(cursor.getString(1));
                entry.setTitle(cursor.getString(2));
                entry.setIcon(cursor.getString(3));
                entry.setIconColor(cursor.getInt(4));
                entry.setTime(cursor.getInt(5));
                entry.setType(R.drawable.ic_history);
                list.add(entry);
            } while(cursor.moveToNext() && limit < 50);
        }
        cursor.close();
        return list;
    }

    /**
     * Like the one-argument constructor, it opens the writable handle on the cached executor while
     * holding this helper's lock.
     */
    public HistoryDatabase(final Context context, final TaskExecutor taskExecutor) {
        super(context.getApplicationContext(), "historyManager", null, 3);
        MyBrowserApp.getCachedExecutor().execute(new Runnable(){
            
            @Override
            public void run() {
                synchronized(HistoryDatabase.this){
                    if(taskExecutor != null){
                        taskExecutor.execute(new Runnable(){
                            @Override
                            public void run() {

                            }                   
                        });
                    }
                    try{
                        database = getWritableDatabase();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
