/*
 * Stand-in for the backend's hit analysis (GET api/analytic): for the number n, the draws of the
 * last two years up to today where that exact number won a 4-digit prize (Z) and where another
 * ordering of its digits won one (D), newest first, computed from the store's draws. The request
 * is signed: v = md5(secret + "." + d); a wrong signature is refused.
 */
package cash168.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Analytic {

    public static final String SECRET = "c168-live-51b9";

    /** The prize keys of a 4D draw and the prize codes the app shows for them. */
    private static final String[][] PRIZES = {{"_1", "1"}, {"_2", "2"}, {"_3", "3"}, {"_P", "P"}, {"C", "C"}};

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static String answer(Store store, Map<String, String> q) {
        String n = q.getOrDefault("n", "");
        if (!q.getOrDefault("v", "").equals(Agent.md5(SECRET + "." + q.getOrDefault("d", "")))) {
            return null;
        }
        StringBuilder z = new StringBuilder(), d = new StringBuilder();
        String digits = sorted(n);
        LocalDate today = Draws.today();
        for (LocalDate date = today; !date.isBefore(today.minusYears(2)); date = date.minusDays(1)) {
            for (char company : Draws.FOUR_D_COMPANIES.toCharArray()) {
                Map<String, List<String>> draw = store.draws.get(String.valueOf(company), date);
                if (draw == null) {
                    continue;
                }
                for (String[] prize : PRIZES) {
                    for (String won : draw.get(prize[0])) {
                        if (won.length() != 4 || !sorted(won).equals(digits)) {
                            continue;
                        }
                        StringBuilder list = won.equals(n) ? z : d;
                        list.append(list.length() == 0 ? "" : ",").append(String.format(
                                "{\"N\":\"%s\",\"Date\":\"%s\",\"Prize\":\"%s\",\"Class\":\"%s\"}",
                                won, date.format(DATE), prize[1], company));
                    }
                }
            }
        }
        return "{\"Z\":[" + z + "],\"D\":[" + d + "]}";
    }

    private static String sorted(String number) {
        char[] chars = number.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
