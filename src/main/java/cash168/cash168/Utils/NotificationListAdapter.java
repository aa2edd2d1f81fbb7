/*
 * RecyclerView adapter that draws one notification per cursor row, using the columns timestamp,
 * message and _id. Each row shows a title of Today or Yesterday plus the time (or else the full
 * date and time), the message, and a short month name taken from the timestamp. The adapter owns
 * its cursor: swapCursor closes the old one before taking the new one.
 */
package cash168.cash168.Utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cash168.cash168.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.NotificationViewHolder> {
    private Context mContext;
    private Cursor mCursor;

    /**
     * Caches the three text views of a row so binding does not look them up again.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView monthTextView;
        TextView messageTextView;
        TextView titleTextView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.title_text_view);
            messageTextView = itemView.findViewById(R.id.message_text_view);
            monthTextView = itemView.findViewById(R.id.month_text_view);
        }
    }

    public NotificationListAdapter(Context context, Cursor cursor) {

        mContext = context;
        mCursor = cursor;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {

        // If the cursor cannot reach the position, the holder keeps whatever it last showed.
        if (!mCursor.moveToPosition(position))
            return;

        String _timestamp = mCursor.getString(mCursor.getColumnIndex("timestamp"));
        String _message = mCursor.getString(mCursor.getColumnIndex("message"));
        // This reads the same timestamp column again, and is used only to get the month.
        String _time = mCursor.getString(mCursor.getColumnIndex("timestamp"));

        String _title = onCheckTodayYesterday(_timestamp);

        String _month = "";
        // For a timestamp shaped yyyy-MM-dd HH:mm:ss, the second dash-separated part is MM, so
        // "07" becomes "Jul".
        String[]  dates = _time.split("-");
        // A timestamp with no dash leaves the month text empty.
        if(dates.length>1){
            _month = dates[1];
            _month = setToMonthShortForm(_month);
        }

        long id = mCursor.getLong(mCursor.getColumnIndex("_id"));

        holder.titleTextView.setText(_title);
        holder.messageTextView.setText(_message);
        holder.monthTextView.setText(_month);
        // The row id is stored as the item view's tag, so code holding the view can find which
        // record it shows.
        holder.itemView.setTag(id);

    }

    @Override
    public int getItemCount() {

        return mCursor == null ? 0 : mCursor.getCount();
    }

    public void swapCursor(Cursor newCursor) {

        // The old cursor is closed here, so callers must not use it after swapping.
        if (mCursor != null)
            mCursor.close();
        mCursor = newCursor;
        // Passing null clears the cursor without sending a change notification.
        if (newCursor != null)
            notifyDataSetChanged();
    }

    /**
     * Only the exact two-digit strings "01" to "12" are mapped, and September becomes "Sept".
     * Anything else comes back unchanged, so "7" stays "7".
     */
    private String setToMonthShortForm(String monthNumber){

        String monthStringForm = "";

        if(monthNumber.equals("01")){
            monthStringForm = "Jan";
        } else if(monthNumber.equals("02")){
            monthStringForm = "Feb";
        } else if(monthNumber.equals("03")){
            monthStringForm = "Mar";
        } else if(monthNumber.equals("04")){
            monthStringForm = "Apr";
        } else if(monthNumber.equals("05")){
            monthStringForm = "May";
        } else if(monthNumber.equals("06")){
            monthStringForm = "Jun";
        } else if(monthNumber.equals("07")){
            monthStringForm = "Jul";
        } else if(monthNumber.equals("08")){
            monthStringForm = "Aug";
        } else if(monthNumber.equals("09")){
            monthStringForm = "Sept";
        } else if(monthNumber.equals("10")){
            monthStringForm = "Oct";
        } else if(monthNumber.equals("11")){
            monthStringForm = "Nov";
        } else if(monthNumber.equals("12")){
            monthStringForm = "Dec";
        } else {
            monthStringForm = monthNumber;
        }

        return monthStringForm;
    }

    /**
     * Returns an empty title when the timestamp does not match the parse pattern.
     */
    private String onCheckTodayYesterday(String notificationTimeStamp){
        SimpleDateFormat notifyTimeDateFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        SimpleDateFormat notifyTimeFormat = new SimpleDateFormat("hh:mm a");
        SimpleDateFormat notifyTimeDateYearformat = new SimpleDateFormat("yyy-MM-dd hh:mm a");
        String title = "";
        try {
            // Only the parser is set to UTC. The two output formats use the device time zone, so
            // the time shown is local.
            notifyTimeDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date notificationTimeStampUTC = notifyTimeDateFormat.parse(notificationTimeStamp);

            String notifyTime = notifyTimeFormat.format(notificationTimeStampUTC);

            // Cuts the notification time down to midnight of its local day, so only the day is
            // compared.
            Calendar notifyTimeToDate = Calendar.getInstance();
            notifyTimeToDate.setTime(notificationTimeStampUTC);
            notifyTimeToDate.set(Calendar.HOUR_OF_DAY, 0);
            notifyTimeToDate.set(Calendar.MINUTE, 0);
            notifyTimeToDate.set(Calendar.SECOND, 0);
            notifyTimeToDate.set(Calendar.MILLISECOND, 0);

            Date notifyOnly = notifyTimeToDate.getTime();

            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);

            Date todayOnly = todayCalendar.getTime();

            Calendar todayCalendarToDate = Calendar.getInstance();
            // One day is subtracted before truncating, which gives midnight at the start of
            // yesterday.
            todayCalendarToDate.add(Calendar.DATE, -1);
            todayCalendarToDate.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendarToDate.set(Calendar.MINUTE, 0);
            todayCalendarToDate.set(Calendar.SECOND, 0);
            todayCalendarToDate.set(Calendar.MILLISECOND, 0);

            Date yesterdayOnly = todayCalendarToDate.getTime();

            // Exact Date equality works because all three values were truncated to midnight in the
            // same way.
            if(todayOnly.equals(notifyOnly)){
                String todayString = mContext.getResources().getString(R.string.notification_today);
                // The label and the time are joined by two spaces.
                title = todayString + " " + " " + notifyTime;
            } else if(yesterdayOnly.equals(notifyOnly)){
                String yesterdayString = mContext.getResources().getString(R.string.notification_yesterday);
                title = yesterdayString + " " + " " + notifyTime;
            } else {
                // Any other day shows the full date with a 12-hour time and AM/PM marker.
                title = notifyTimeDateYearformat.format(notificationTimeStampUTC);
            }

        } catch (ParseException e){
            e.printStackTrace();
        }

        return title;
    }
}
