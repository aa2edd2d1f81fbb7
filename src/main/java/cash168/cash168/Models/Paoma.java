/*
 * Holds one set of draw results read from JSON: a draw date, a name and five string arrays for the
 * first, second, third, special and consolation entries. The JSON constructor parses the object
 * under key "P" and fills all of them except Name. The other constructor and the setters store
 * what they are given. The getters return the stored arrays directly.
 */
package cash168.cash168.Models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paoma {

	private String mResponseBody;

	private String DrawDate;
	private String[] first;
	private String[] second;
	private String[] third;
	private String[] special;
	private String[] consolation;
	private String Name;


	// Parses the results stored under key "P" of the response body
	public Paoma(String jsonResponseBody)
	{
		mResponseBody = jsonResponseBody;
		try {
			JSONObject jsonObject = new JSONObject(mResponseBody);
			// Any of these lookups throws JSONException if the body is malformed, "P" is missing,
			// or one of its keys is absent or not of the expected type, and execution jumps to the
			// catch.
			JSONObject results = jsonObject.getJSONObject("P");

			String DrawDate = results.getString("DrawDate");
			JSONArray first = results.getJSONArray("_1");
			JSONArray second = results.getJSONArray("_2");
			JSONArray third = results.getJSONArray("_3");
			JSONArray special = results.getJSONArray("_P");
			JSONArray consolation = results.getJSONArray("C");

			List<String> firsts = new ArrayList<>();
			List<String> seconds = new ArrayList<>();
			List<String> thirds = new ArrayList<>();
			List<String> specials = new ArrayList<>();
			List<String> consolations = new ArrayList<>();

			// Each loop copies a JSON array into a list element by element, so an empty array ends
			// up as a zero-length String[] instead of null.
			for (int i = 0; i < first.length(); i++)
				firsts.add(first.getString(i));

			for (int i = 0; i < second.length(); i++)
				seconds.add(second.getString(i));

			for (int i = 0; i < third.length(); i++)
				thirds.add(third.getString(i));

			for (int i = 0; i < special.length(); i++)
				specials.add(special.getString(i));

			for (int i = 0; i < consolation.length(); i++)
				consolations.add(consolation.getString(i));

			// Nothing is assigned until every read has worked, so a failure leaves DrawDate and
			// all five arrays null rather than half filled. The this. prefix is required because
			// the locals shadow the fields.
			this.DrawDate = DrawDate;
			this.first = firsts.toArray(new String[0]);
			this.second = seconds.toArray(new String[0]);
			this.third = thirds.toArray(new String[0]);
			this.special = specials.toArray(new String[0]);
			this.consolation = consolations.toArray(new String[0]);

		} catch (JSONException e) {
			// The error is only printed, so a failed parse still yields an object whose getters
			// return null.
			e.printStackTrace();
		}
	}

	/**
	 * Takes the array references as given, with no copy, so the caller's later edits appear
	 * through the getters.
	 */
	public Paoma (String DrawDate, String Name, String[] first, String[] second, String[] third, String[] special, String[] consolation)
	{
		this.DrawDate = DrawDate;
		this.Name = Name;
		this.first = first;
		this.second = second;
		this.third = third;
		this.special = special;
		this.consolation = consolation;
	}

	// Getters and Setters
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

	/**
	 * The getter names follow the JSON keys: get_1 returns first, get_2 second, get_3 third, get_P
	 * special and getC consolation. Each returns the array itself, so edits to it change this
	 * object.
	 */
	public String[] get_1() {
		return first;
	}

	public void set_1(String[] first) {
		this.first = first;
	}

	public String[] get_2() {
		return second;
	}

	public void set_2(String[] second) {
		this.second = second;
	}

	public String[] get_3() {
		return third;
	}

	public void set_3(String[] third) {
		this.third = third;
	}

	public String[] get_P() {
		return special;
	}

	public void set_P(String[] special) {
		this.special = special;
	}

	public String[] getC() {
		return consolation;
	}

	public void setC(String[] consolation) {
		this.consolation = consolation;
	}

}
