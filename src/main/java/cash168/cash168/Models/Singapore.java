/*
 * Parses a JSON response body into one draw record from the object under key "S": its "DrawDate"
 * string and the five string arrays "_1", "_2", "_3", "_P" and "C". All parsing happens in the
 * string constructor. The second constructor and the setters assign fields directly, and the
 * getters return them. Name is never filled from the JSON.
 */
package cash168.cash168.Models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Singapore {

    private String mResponseBody;

    private String DrawDate;
    private String Name;
    /**
     * Each array keeps the element order of its JSON source array, and stays null if parsing
     * fails.
     */
    private String[] _1, _2, _3, _P, C;

    public Singapore(String mResponseBody) {
        this.mResponseBody = mResponseBody;
        try {
            // Throws JSONException, caught below, when the body is not a JSON object or has no
            // object under "S".
            JSONObject draw = new JSONObject(this.mResponseBody).getJSONObject("S");

            String DrawDate = draw.getString("DrawDate");
            JSONArray _1arr = draw.getJSONArray("_1");
            JSONArray _2arr = draw.getJSONArray("_2");
            JSONArray _3arr = draw.getJSONArray("_3");
            JSONArray _Parr = draw.getJSONArray("_P");
            JSONArray C = draw.getJSONArray("C");
            ArrayList<String> _1 = new ArrayList<String>();
            ArrayList<String> _2 = new ArrayList<String>();
            ArrayList<String> _3 = new ArrayList<String>();
            ArrayList<String> _P = new ArrayList<String>();
            ArrayList<String> C_ = new ArrayList<String>();
            // Each loop copies one JSON array element by element, so ["1234","5678"] becomes a
            // two-element list in that order. An empty JSON array yields a zero-length array, not
            // null.
            for (int i = 0; i < _1arr.length(); i++) {
                _1.add(_1arr.getString(i));
            }
            for (int i = 0; i < _2arr.length(); i++) {
                _2.add(_2arr.getString(i));
            }
            for (int i = 0; i < _3arr.length(); i++) {
                _3.add(_3arr.getString(i));
            }
            for (int i = 0; i < _Parr.length(); i++) {
                _P.add(_Parr.getString(i));
            }
            for (int i = 0; i < C.length(); i++) {
                C_.add(C.getString(i));
            }
            // Fields are assigned only after every key has been read, so any failure above leaves
            // all of them null.
            this.DrawDate = DrawDate;
            this._1 = _1.toArray(new String[0]);
            this._2 = _2.toArray(new String[0]);
            this._3 = _3.toArray(new String[0]);
            this._P = _P.toArray(new String[0]);
            this.C = C_.toArray(new String[0]);

        } catch (JSONException e) {
            // The error is only printed and the object is still built, so callers must null-check
            // the fields.
            e.printStackTrace();
        }
    }

    /**
     * Stores the given arrays by reference, so later changes by the caller show through the
     * getters.
     */
    public Singapore(String drawDate, String name, String[] _1, String[] _2, String[] _3, String[] _P, String[] C) {
        DrawDate = drawDate;
        Name = name;
        this._1 = _1;
        this._2 = _2;
        this._3 = _3;
        this._P = _P;
        this.C = C;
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

    public void setC(String[] C) {
        this.C = C;
    }

}
