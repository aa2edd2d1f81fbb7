/*
 * Lists the notifications kept in the notification table of NotificationDBHelper, newest first,
 * one NotificationListAdapter row each. The adapter owns the cursor and closes it when the screen
 * goes away.
 */
package cash168.cash168;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cash168.cash168.Data.NotificationDBHelper;
import cash168.cash168.Data.NotificationListContract;
import cash168.cash168.Theme.FontSizeActivity;
import cash168.cash168.Utils.NotificationListAdapter;

/**
 * The rows are read once when the screen opens, so a notification that arrives while it is shown
 * appears only when the screen is opened again.
 */
public class NotificationActivity extends FontSizeActivity {

    Toolbar myToolbar;
    RecyclerView recyclerView;
    NotificationListAdapter adapter;
    /**
     * Opened in init and closed in onDestroy; it stays open because the adapter's cursor reads
     * from it as rows scroll into view.
     */
    SQLiteDatabase mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        init();
    }

    private void init() {
        myToolbar = (Toolbar) findViewById(R.id.notification_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_notification);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mDb = new NotificationDBHelper(this).getReadableDatabase();
        adapter = new NotificationListAdapter(this, getAllNotifications());
        recyclerView.setAdapter(adapter);
    }

    private Cursor getAllNotifications() {
        // Null columns return every column, and the four nulls after it (selection, arguments,
        // group, having) return every row.
        return mDb.query(NotificationListContract.NotificationListEntry.TABLE_NAME,
                null, null, null, null, null,
                NotificationListContract.NotificationListEntry.COLUMN_TIMESTAMP + " DESC");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The cursor is let go before the database behind it is closed; the reverse order would
        // close the database under a live cursor.
        adapter.swapCursor(null);
        mDb.close();
        super.onDestroy();
    }
}
