package cash168.cash168.Data;

import android.provider.BaseColumns;

// notification table contract
public class NotificationListContract
{
    // table and column names of the notification table
    public static class NotificationListEntry implements BaseColumns
    {
        // table name
        public static final String TABLE_NAME   = "notification";
        // define column field value
        public static final String COLUMN_MESSAGE       = "message";
        public static final String COLUMN_TIMESTAMP     = "timestamp";

    }
}
