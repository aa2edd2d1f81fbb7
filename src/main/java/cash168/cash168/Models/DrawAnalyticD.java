/*
 * Parses the "D" array of a JSON response body into a list of DrawAnalyticD entries, each holding
 * the N, Date, Prize and Class strings of one element. The parsing instance carries only that
 * list, with its own four values null; each entry built by the four-string constructor carries the
 * values and a null list.
 */
package cash168.cash168.Models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawAnalyticD {
    private String mResponsebody;
    private ArrayList<DrawAnalyticD> mDrawAnalyticDList;
    private String mNumber;
    private String mDate;
    private String mPrize;
    private String mClass;

    public DrawAnalyticD(String mNumber, String mDate, String mPrize, String mClass) {
        this.mNumber = mNumber;
        this.mDate = mDate;
        this.mPrize = mPrize;
        this.mClass = mClass;
    }
    public DrawAnalyticD(String mResponsebody){
        this.mResponsebody = mResponsebody;
        // Created before parsing so a body that fails to parse still yields an empty list rather
        // than null.
        mDrawAnalyticDList = new ArrayList<>();
        try {
            JSONArray batchArray = new JSONObject(this.mResponsebody).getJSONArray("D");
            for (int i = 0; i < batchArray.length(); i++) {
                // Handling each element on its own skips a bad one and keeps the rest: for
                // [{"N":"1","Date":"a","Prize":"b","Class":"c"},{"N":"2"}] the list holds one
                // entry, since the second lacks Date.
                try {
                    JSONObject jsonObject = batchArray.getJSONObject(i);
                    String nu = jsonObject.getString("N");
                    String da = jsonObject.getString("Date");
                    String pr =jsonObject.getString("Prize");
                    String cl = jsonObject.getString("Class");
                    this.mDrawAnalyticDList.add(new DrawAnalyticD(nu,da,pr,cl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<DrawAnalyticD> getmDrawAnalyticDList() {
        return mDrawAnalyticDList;
    }

    public String getmNumber() {
        return mNumber;
    }

    public String getmDate() {
        return mDate;
    }

    public String getmPrize() {
        return mPrize;
    }

    public String getmClass() {
        return mClass;
    }
}
