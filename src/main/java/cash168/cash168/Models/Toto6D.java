/*
 * Reads a JSON response body into a draw record from the object under key "_6D": its "DrawDate"
 * string and the five string arrays "_1" through "_5". The string constructor parses all keys
 * before writing any field. The second constructor and the setters store values directly, and the
 * getters return them. Name stays null unless set through that constructor or setName.
 */
package cash168.cash168.Models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Toto6D {

    private String mResponseBody;

    private String DrawDate;
    private String Name;
    /**
     * Each array holds its JSON array's elements in order, or null when parsing failed.
     */
    private String[] _1, _2, _3, _4, _5;

    public Toto6D(String mResponseBody) {
        this.mResponseBody = mResponseBody;
        try {
            // Throws JSONException, caught below, if the body is not a JSON object or has no
            // object under "_6D".
            JSONObject draw = new JSONObject(this.mResponseBody).getJSONObject("_6D");

            String DrawDate = draw.getString("DrawDate");
            JSONArray _1arr = draw.getJSONArray("_1");
            JSONArray _2arr = draw.getJSONArray("_2");
            JSONArray _3arr = draw.getJSONArray("_3");
            JSONArray _4arr = draw.getJSONArray("_4");
            JSONArray _5arr = draw.getJSONArray("_5");
            ArrayList<String> _1 = new ArrayList<String>();
            ArrayList<String> _2 = new ArrayList<String>();
            ArrayList<String> _3 = new ArrayList<String>();
            ArrayList<String> _4 = new ArrayList<String>();
            ArrayList<String> _5 = new ArrayList<String>();
            // Each loop copies one JSON array into a list, so ["123456"] gives a one-element list.
            // An empty JSON array gives a zero-length array.
            for (int i = 0; i < _1arr.length(); i++) {
                _1.add(_1arr.getString(i));
            }
            for (int i = 0; i < _2arr.length(); i++) {
                _2.add(_2arr.getString(i));
            }
            for (int i = 0; i < _3arr.length(); i++) {
                _3.add(_3arr.getString(i));
            }
            for (int i = 0; i < _4arr.length(); i++) {
                _4.add(_4arr.getString(i));
            }
            for (int i = 0; i < _5arr.length(); i++) {
                _5.add(_5arr.getString(i));
            }
            // Fields are written only after all six reads succeed, so any failure above leaves
            // them all null.
            this.DrawDate = DrawDate;
            this._1 = _1.toArray(new String[0]);
            this._2 = _2.toArray(new String[0]);
            this._3 = _3.toArray(new String[0]);
            this._4 = _4.toArray(new String[0]);
            this._5 = _5.toArray(new String[0]);

        } catch (JSONException e) {
            // The exception is printed and swallowed; the object exists with null fields.
            e.printStackTrace();
        }
    }

    /**
     * Stores the passed arrays by reference, without copying.
     */
    public Toto6D(String drawDate, String name, String[] _1, String[] _2, String[] _3, String[] _4, String[] _5) {
        DrawDate = drawDate;
        Name = name;
        this._1 = _1;
        this._2 = _2;
        this._3 = _3;
        this._4 = _4;
        this._5 = _5;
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

    public String[] get_4() {
        return _4;
    }

    public void set_4(String[] _4) {
        this._4 = _4;
    }

    public String[] get_5() {
        return _5;
    }

    public void set_5(String[] _5) {
        this._5 = _5;
    }
}
