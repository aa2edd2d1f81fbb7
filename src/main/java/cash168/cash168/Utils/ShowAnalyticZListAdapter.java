/*
 * Binds each DrawAnalyticZ record to a recycled list row, showing its number, date, a prize label
 * and a logo chosen by its class code. The constructor gives ArrayAdapter the same list it keeps,
 * so getView indexes the list the adapter counts. Because rows are reused, every visual property a
 * branch may change is reset in the other branches. The number view's initial text colours are
 * saved in its tag on first bind.
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cash168.cash168.Models.DrawAnalyticD;
import cash168.cash168.Models.DrawAnalyticZ;
import cash168.cash168.R;

import java.util.ArrayList;

public class ShowAnalyticZListAdapter extends ArrayAdapter<DrawAnalyticZ> {

    private final Activity mContext;
    private ArrayList<DrawAnalyticD> mDrawAnalyticsListD;
    private ArrayList<DrawAnalyticZ> mDrawAnalyticsListZ;

    public ShowAnalyticZListAdapter(Activity context, ArrayList<DrawAnalyticZ> drawAnalyticsListZ) {
        // Passing the same list to super makes getCount match the list getView reads by position.
        super(context, R.layout.list_item_draw_analytic, drawAnalyticsListZ);
        mDrawAnalyticsListZ = drawAnalyticsListZ;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a previously bound row, so its colour and image may still hold
        // another item's values.
        View rowView = convertView;

        if (rowView == null) {
            if (mDrawAnalyticsListZ != null) {
                rowView = mContext.getLayoutInflater().inflate(R.layout.list_item_draw_analytic, parent, false);
            } else {
                rowView = null;
            }
        }

        TextView theNumber = (TextView) rowView.findViewById(R.id.theNumber);
        TextView theDate = (TextView) rowView.findViewById(R.id.theDate);
        TextView thePrize = (TextView) rowView.findViewById(R.id.thePrize);
        ImageView theImage = (ImageView) rowView.findViewById(R.id.theImage);
        // Saves the layout's original colours only while the tag is empty, so a reused row that
        // was tinted red or orange never overwrites them.
        if (theNumber.getTag() == null) theNumber.setTag(theNumber.getTextColors());

        String number = mDrawAnalyticsListZ.get(position).getmNumber();
        String prize = mDrawAnalyticsListZ.get(position).getmPrize();
        String date = mDrawAnalyticsListZ.get(position).getmDate();
        String theClass = mDrawAnalyticsListZ.get(position).getmClass();

        theNumber.setText(number);
        theDate.setText(date);
        // The raw prize code is shown first. A matched case below swaps in a localised label; any
        // other code, such as "X", stays visible as written.
        thePrize.setText(prize);

        // Prize code: "1".."3" top prizes, "P" special, "C" consolation
        switch (prize) {
            // For example, prize "2" paints the number red and shows the second_prize string, and
            // "C" paints it orange with the consolation label.
            case "1":
                theNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
                thePrize.setText(mContext.getString(R.string.first_prize));
                break;
            case "2":
                theNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
                thePrize.setText(mContext.getString(R.string.second_prize));
                break;
            case "3":
                theNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
                thePrize.setText(mContext.getString(R.string.third_prize));
                break;
            case "P":
                theNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
                thePrize.setText(mContext.getString(R.string.special));
                break;
            case "C":
                theNumber.setTextColor(ContextCompat.getColor(mContext, R.color.colorOrange));
                thePrize.setText(mContext.getString(R.string.consolation));
                break;
            default:
                // Restores the saved original colours so a recycled row that earlier showed "1" is
                // not left red.
                theNumber.setTextColor((ColorStateList) theNumber.getTag());
                break;
        }

        // Draw operator code selects the logo
        switch (theClass) {
            case "M":
                theImage.setImageResource(R.drawable.icon_magnum);
                break;
            case "P":
                theImage.setImageResource(R.drawable.icon_damacai);
                break;
            case "T":
                theImage.setImageResource(R.drawable.icon_toto);
                break;
            case "S":
                theImage.setImageResource(R.drawable.icon_singapore);
                break;
            case "B":
                theImage.setImageResource(R.drawable.icon_sabah);
                break;
            case "K":
                theImage.setImageResource(R.drawable.icon_sandakan);
                break;
            case "W":
                theImage.setImageResource(R.drawable.icon_sarawak);
                break;
            case "N":
                theImage.setImageResource(R.drawable.icon_perdana);
                break;
            case "G":
                theImage.setImageResource(R.drawable.icon_gd);
                break;
            case "R":
                theImage.setImageResource(R.drawable.icon_lucky);
                break;
            default:
                // Clearing the drawable stops a reused row from keeping the previous item's logo.
                theImage.setImageDrawable(null);
                break;
        }

        return rowView;
    }
}
