/*
 * The settings requests of the stand-in backend (m/n.php): the help text (t 20, b "D"), the
 * package (t 21) and the package H (t 22), each written for the user who asks from the stub's
 * state (the user, agent or not, its players, the draws of today), and the change of password
 * (t 20, b "D222+new+confirm"), which stores the new password so the old one no longer signs in.
 */
package cash168.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class Settings {

    /** Commission in percent of an agent, of a plain user, and how much less an agent's player gets. */
    static final int AGENT_COMMISSION = 25, USER_COMMISSION = 20, PLAYER_LESS = 5;

    static String help(Store store, Store.User user) {
        LocalDate today = Draws.today();
        StringBuilder companies = new StringBuilder();
        for (char c : Draws.FOUR_D_COMPANIES.toCharArray()) {
            if (store.draws.isDrawDay(String.valueOf(c), today)) {
                companies.append(' ').append(c);
            }
        }
        StringBuilder text = new StringBuilder("Help for " + user.id)
                .append("+1st line: D, the next draw")
                .append("+2nd line: # and the company digits, e.g. #123")
                .append("+Then one bet a line: number#big#small, e.g. 1234#1#1")
                .append("+Draws today (").append(today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))).append("):")
                .append(companies);
        if (user.isAgent()) {
            text.append("+Players: ").append(String.join(" ", user.players)).append(" (choose one before ordering)");
        }
        return Agent.html(text.toString());
    }

    static String changePassword(Store store, Store.User user, String b) {
        String[] parts = b.split("\\+", -1);
        if (parts.length != 3 || parts[1].isEmpty() || !parts[1].equals(parts[2])) {
            return Agent.html("reject");
        }
        user.password = parts[1];
        return Agent.html("accept+Password changed for " + user.id);
    }

    static String packageText(Store store, Store.User user) {
        return Agent.html(packageLines(user, "Package", new String[]{"4D big 1.00 small 1.00", "3D ABC 1.00"}, 0));
    }

    /** Package H: the daily draw (R), whose prizes are 4D, 3D and 2D numbers, at 3% less commission. */
    static String packageHText(Store store, Store.User user) {
        return Agent.html(packageLines(user, "Package H", new String[]{"4D 1st 2nd 3rd 1.00", "3D 1.00", "2D 1.00"}, 3));
    }

    private static String packageLines(Store.User user, String title, String[] games, int less) {
        int commission = (user.isAgent() ? AGENT_COMMISSION : USER_COMMISSION) - less;
        StringBuilder text = new StringBuilder(title + " " + user.id + (user.isAgent() ? " (agent)" : ""));
        for (String game : games) {
            text.append('+').append(game).append(" commission ").append(commission).append('%');
        }
        for (String player : user.players) {
            text.append("+Player ").append(player).append(" commission ").append(commission - PLAYER_LESS).append('%');
        }
        return text.toString();
    }
}
