/*
 * The agent requests of the stand-in backend (m/n.php). Every request is signed: v must be
 * MD5(MD5(password) + "." + time + "." + secret) for the user u, where time is d or the second
 * before it (the app reads the clock twice). Without t it is a login; otherwise t names the request
 * and, for the command type, b the command. Answers are "<html><body>TEXT</body></html>" with "+"
 * separating lines; a request that fails the signature is answered "reject".
 */
package cash168.stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class Agent {

    /** The app's Utility.getSecretKey(). */
    public static final String SECRET = "c168-agent-7f3e";

    public static final String ORDER = "10", DETAIL = "11", REBUY = "12", COMMAND = "20", PACKAGE = "21",
            PACKAGE_H = "22", BALANCE = "30", CANCELLED = "31", DAILY_REPORT = "32", REPRINT = "33",
            REPORT = "34", RESULT = "35";

    public static String answer(Store store, Map<String, String> q) {
        Store.User user = store.users.get(q.getOrDefault("u", ""));
        if (user == null || !signed(user.password, q.getOrDefault("v", ""), q.getOrDefault("d", ""))) {
            return html("reject");
        }
        String t = q.get("t");
        if (t == null) {
            return login(user);
        }
        String b = q.getOrDefault("b", "");
        switch (t) {
            case ORDER: return Orders.order(store, user, q);
            case DETAIL: return Orders.detail(store, user, q);
            case REBUY: return Orders.rebuy(store, user, q);
            case COMMAND:
                if (b.startsWith("D000,")) return Orders.delete(store, user, b.substring(5));
                if (b.equals("D111")) return Reports.downline(store, user);
                if (b.startsWith("D222")) return Settings.changePassword(store, user, b);
                return Settings.help(store, user);
            case PACKAGE: return Settings.packageText(store, user);
            case PACKAGE_H: return Settings.packageHText(store, user);
            case BALANCE: return Reports.balance(store, user, q);
            case CANCELLED: return Reports.cancelled(store, user, q);
            case DAILY_REPORT: return Reports.dailyReport(store, user, q);
            case REPRINT: return Reports.reprint(store, user, q);
            case REPORT: return Reports.report(store, user, q);
            case RESULT: return Reports.result(store, user, q);
            default: return html("Error: unknown request " + t);
        }
    }

    /** An agent's players go in a p tag, which the app reads as the agent mark and list. */
    static String login(Store.User user) {
        String players = user.isAgent() ? "<p>" + String.join(",", user.players) + "</p>" : "";
        return html("accept+WELCOME " + user.id.toUpperCase() + players);
    }

    static boolean signed(String password, String v, String d) {
        try {
            long time = Long.parseLong(d);
            for (long t = time; t >= time - 1; t--) {
                if (v.equals(md5(md5(password) + "." + t + "." + SECRET))) {
                    return true;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return false;
    }

    public static String html(String text) {
        return "<html><body>" + text + "</body></html>";
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.ISO_8859_1))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
