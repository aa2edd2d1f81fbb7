/*
 * Stand-in for the live result server's api/result/ (stub): the draws of the asked date for the
 * asked companies, as the app's result models read them, from the draws the Store keeps (today's
 * as drawn by now).
 */
package cash168.stub;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Results {

    /** The app's Utility.getSecretKeyLiveResult(). */
    public static final String SECRET = "c168-live-51b9";

    /**
     * date: yyyy-MM-dd, or "" for the latest day on which every asked company has a draw (one
     * date per answer, as the multi-company screens show one date for all); c: company codes, comma
     * separated (M P T S B K W G N R, 5 and 6 for Toto 5D and 6D); v = md5(SECRET + "." + d), else
     * 403. Companies without a draw that day are left out, so a day without any draw answers {}.
     */
    static String answer(Store store, Map<String, String> q) {
        String d = q.get("d");
        if (d == null || !Agent.md5(SECRET + "." + d).equals(q.get("v"))) {
            return null;
        }
        String asked = q.containsKey("date") ? q.get("date") : "";
        LocalDate date = null;
        if (!asked.isEmpty()) {
            try {
                date = LocalDate.parse(asked);
            } catch (DateTimeParseException e) {
                return "{}";
            }
        }
        List<String> companies = new ArrayList<>();
        for (String company : (q.containsKey("c") ? q.get("c") : "").split(",")) {
            if (company.length() == 1 && (Draws.FOUR_D_COMPANIES + "56").contains(company)) {
                companies.add(company);
            }
        }
        LocalDate day = date != null ? date : Draws.today();
        while (date == null && !allDrawn(store.draws, companies, day) && day.isAfter(Draws.today().minusWeeks(1))) {
            day = day.minusDays(1);
        }
        StringBuilder json = new StringBuilder();
        for (String company : companies) {
            Map<String, List<String>> prizes = store.draws.get(company, day);
            if (prizes == null) {
                continue;
            }
            json.append(json.length() == 0 ? "" : ",").append(quote(key(company)))
                    .append(":{\"DrawDate\":").append(quote(day.toString()));
            for (Map.Entry<String, List<String>> prize : prizes.entrySet()) {
                json.append(',').append(quote(prize.getKey())).append(":[");
                for (int i = 0; i < prize.getValue().size(); i++) {
                    json.append(i == 0 ? "" : ",").append(quote(prize.getValue().get(i)));
                }
                json.append(']');
            }
            json.append('}');
        }
        return "{" + json + "}";
    }

    private static boolean allDrawn(Draws draws, List<String> companies, LocalDate day) {
        for (String company : companies) {
            if (draws.get(company, day) == null) {
                return false;
            }
        }
        return true;
    }

    /** The JSON key of a company: its code, "_5D" and "_6D" for Toto 5D and 6D. */
    static String key(String company) {
        return company.equals("5") ? "_5D" : company.equals("6") ? "_6D" : company;
    }

    private static String quote(String s) {
        return "\"" + s + "\"";
    }
}
