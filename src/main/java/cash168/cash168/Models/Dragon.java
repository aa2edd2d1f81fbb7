/*
 * Holds one set of draw results, read either from a JSON response body or from values given
 * directly. The parsing constructor expects an object under key "H" with a DrawDate string and
 * five string arrays _1, _2, _3, _P and C, copies each into a String array, and leaves Name null;
 * the other constructor and the setters store whatever they are given.
 */
package cash168.cash168.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dragon {
    private String mResponseBody;
    private String DrawDate;
    private String Name;
    private String[] _1;
    private String[] _2;
    private String[] _3;
    private String[] _P;
    private String[] C;

    public Dragon(String mResponseBody){
        this.mResponseBody = mResponseBody;
        try {
            // For example
            // {"H":{"DrawDate":"d","_1":["1234","5678"],"_2":[],"_3":[],"_P":[],"C":[]}} gives
            // DrawDate "d", a _1 of length 2 and four empty arrays.
            JSONObject jsonObject = new JSONObject(this.mResponseBody);
            JSONObject hObject = jsonObject.getJSONObject("H");
            String drawDate = hObject.getString("DrawDate");
            JSONArray jsonArray_1 = hObject.getJSONArray("_1");
            JSONArray jsonArray_2 = hObject.getJSONArray("_2");
            JSONArray jsonArray_3 = hObject.getJSONArray("_3");
            JSONArray jsonArray_P = hObject.getJSONArray("_P");
            JSONArray jsonArray_C = hObject.getJSONArray("C");
            List<String> list_1 = new ArrayList<>();
            List<String> list_2 = new ArrayList<>();
            List<String> list_3 = new ArrayList<>();
            List<String> list_P = new ArrayList<>();
            List<String> list_C = new ArrayList<>();
            for (int i=0;i<jsonArray_1.length();i++)
            {
                list_1.add(jsonArray_1.getString(i));
            }
            for (int i=0;i<jsonArray_2.length();i++)
            {
                list_2.add(jsonArray_2.getString(i));
            }
            for (int i=0;i<jsonArray_3.length();i++)
            {
                list_3.add(jsonArray_3.getString(i));
            }
            for (int i=0;i<jsonArray_P.length();i++)
            {
                list_P.add(jsonArray_P.getString(i));
            }
            for (int i=0;i<jsonArray_C.length();i++)
            {
                list_C.add(jsonArray_C.getString(i));
            }
            // Fields are assigned only after every key has been read, so a missing key or array
            // leaves no half-filled object: either all six values come from the JSON or the catch
            // block sets all of them.
            this.DrawDate = drawDate;
            this._1 = list_1.toArray(new String[0]);
            this._2 = list_2.toArray(new String[0]);
            this._3 = list_3.toArray(new String[0]);
            this._P = list_P.toArray(new String[0]);
            this.C = list_C.toArray(new String[0]);
        } catch (JSONException e) {
            // After a JSONException, DrawDate becomes "" and each array becomes empty, so the
            // getters return empty values rather than null, Name aside.
            e.printStackTrace();
            this.DrawDate = "";
            this._1 = new String[0];
            this._2 = new String[0];
            this._3 = new String[0];
            this._P = new String[0];
            this.C = new String[0];
        }
    }

    /**
     * Stores the given arrays themselves rather than copies, so later changes by the caller show
     * through the getters.
     */
    public Dragon(String mDrawDate, String mName, String[] m_1, String[] m_2, String[] m_3, String[] m_P, String[] mC){
        this.DrawDate = mDrawDate;
        this.Name = mName;
        this._1 = m_1;
        this._2 = m_2;
        this._3 = m_3;
        this._P = m_P;
        this.C = mC;
    }

    public String getDrawDate() {
        return DrawDate;
    }

    public void setDrawDate(String drawDate) {
        DrawDate = drawDate;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String[] get_1() {
        return _1;
    }

    public void set_1(String[] _1) {
        this._1 = _1;
    }

    public String[] get_2() {
        return _2;
    }

    public void set_2(String[] _2) {
        this._2 = _2;
    }

    public String[] get_3() {
        return _3;
    }

    public void set_3(String[] _3) {
        this._3 = _3;
    }

    public String[] get_P() {
        return _P;
    }

    public void set_P(String[] _P) {
        this._P = _P;
    }

    public String[] getC() {
        return C;
    }

    public void setC(String[] c) {
        C = c;
    }
}
