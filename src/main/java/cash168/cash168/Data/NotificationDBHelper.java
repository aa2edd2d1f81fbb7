/*
 * Opens the app's local SQLite database and defines its one table. onCreate builds the
 * notification table from the names in NotificationListContract. onUpgrade drops that table and
 * builds it again, so raising DATABASE_VERSION deletes every stored notification.
 */
package cash168.cash168.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDBHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "vendor.db";
    // database current version
    public static final int DATABASE_VERSION = 1;

    /**
     * The null cursor factory selects SQLiteOpenHelper's default cursors; the file is opened, and
     * onCreate or onUpgrade run, only on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public NotificationDBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // this method is use to add new table in the database.
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Create the notification table
        final String SQL_CREATE_EVENT_TABLE = "CREATE TABLE " + NotificationListContract.NotificationListEntry.TABLE_NAME + " (" +
                NotificationListContract.NotificationListEntry._ID                  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                NotificationListContract.NotificationListEntry.COLUMN_MESSAGE       + " TEXT NOT NULL, " +
                NotificationListContract.NotificationListEntry.COLUMN_TIMESTAMP     + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" + ");";

        // _ID numbers itself and timestamp defaults to the insert time, so an insert has to supply
        // only the message, which may not be null.
        sqLiteDatabase.execSQL(SQL_CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop the table
        db.execSQL("DROP TABLE IF EXISTS " + NotificationListContract.NotificationListEntry.TABLE_NAME);

        // re-create database
        onCreate(db);
    }


}
