/*
 * The ticket requests of the stand-in backend: order (t=10) parses the body b the order screens
 * build, checks it and stores a Ticket; detail (t=11) answers a stored ticket's bets as the JSON
 * the detail screens read; rebuy (t=12) and delete (the command D000,<bid>) work on a stored
 * ticket. The formats are written in stubs/README.md.
 */
package cash168.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Orders {

    /** Company letters by the digit the order uses for them. */
    static final String COMPANIES = "LMPTSBKWGN";
    /** The detail keys of each game, in the order a line's amounts fill them. */
    static final String[] KEYS_2D_3D = {"A", "ABC", "AE", "B", "C", "D", "E"};
    static final String[] KEYS_4D = {"B", "S", "SA", "SB", "SC", "SD", "SE"};
    static final String[] KEYS_5D_6D = {"B"};
    /** A bet line as typed: stars, a 2- to 6-digit number, maybe a closing star, then #amounts. */
    static final Pattern BET = Pattern.compile("(\\*{0,2})(\\d{2,6})(\\*?)((?:#(?:\\d+(?:\\.\\d+)?)?)+)");

    /** One bet line: its number (with its stars), its game and its amounts by detail key. */
    static class Bet {
        final String number;
        final String game;
        final String[] keys;
        final double[] amounts;

        Bet(String number, String game, String[] keys, double[] amounts) {
            this.number = number;
            this.game = game;
            this.keys = keys;
            this.amounts = amounts;
        }

        /** The bet of a typed line, or null when the line is not one. */
        static Bet parse(String line) {
            Matcher m = BET.matcher(line);
            if (!m.matches()) {
                return null;
            }
            int digits = m.group(2).length();
            String[] keys = digits <= 3 ? KEYS_2D_3D : digits == 4 ? KEYS_4D : KEYS_5D_6D;
            String[] fields = m.group(4).substring(1).split("#", -1);
            if (fields.length > keys.length) {
                return null;
            }
            double[] amounts = new double[keys.length];
            double sum = 0;
            for (int i = 0; i < fields.length; i++) {
                amounts[i] = fields[i].isEmpty() ? 0 : Double.parseDouble(fields[i]);
                sum += amounts[i];
            }
            return sum > 0 ? new Bet(m.group(1) + m.group(2) + m.group(3), digits + "D", keys, amounts) : null;
        }

        double sum() {
            double sum = 0;
            for (double a : amounts) {
                sum += a;
            }
            return sum;
        }
    }

    /**
     * b is "<day>+,<companies>+<bet>+<bet>..." with "," for the typed "#"; a free-text order may
     * name other companies on later ",<digits>" lines and ends with its contact "+,<p>" when p is
     * given. Lines are stored as typed; the total is each bet's amounts times its companies.
     */
    static String order(Store store, Store.User user, Map<String, String> q) {
        String player = q.getOrDefault("pl", "");
        String phone = q.getOrDefault("p", "");
        if (!player.isEmpty() && !user.players.contains(player)) {
            return Agent.html("Error: no player " + player);
        }
        String b = q.getOrDefault("b", "");
        if (!phone.isEmpty() && b.endsWith("+," + phone)) {
            b = b.substring(0, b.length() - phone.length() - 2);
        }
        List<String> lines = new ArrayList<>();
        int companies = 0;
        int bets = 0;
        double total = 0;
        for (String segment : b.split("\\+")) {
            String line = segment.replace(',', '#');
            if (segment.isEmpty()) {
                continue;
            }
            if (lines.isEmpty()) {
                if (!line.matches("D\\d*")) {
                    return Agent.html("Error: the first line is the day, not " + line);
                }
            } else if (line.startsWith("#")) {
                if (!line.matches("#\\d+")) {
                    return Agent.html("Error: wrong companies " + line);
                }
                companies = line.length() - 1;
            } else {
                Bet bet = Bet.parse(line);
                if (bet == null || companies == 0) {
                    return Agent.html("Error: wrong bet " + line);
                }
                total += bet.sum() * companies;
                bets++;
            }
            lines.add(line);
        }
        if (bets == 0) {
            return Agent.html("Error: no bet");
        }
        for (Ticket t : store.tickets) {
            if (t.user.equals(user.id) && !t.voided && t.player.equals(player) && t.phone.equals(phone) && t.lines.equals(lines)) {
                return Agent.html("Error: repeat of BID " + t.bid);
            }
        }
        Ticket ticket = new Ticket(store.newBid(), user.id, player, LocalDateTime.now(Draws.clock), lines, phone, total);
        ticket.spr = "1".equals(q.get("spr"));
        store.tickets.add(ticket);
        return Agent.html(ticket.text());
    }

    /**
     * The ticket's bets as {"4D":[{"BetDate":..,"Class":..,"Number":..,"B":"1.00",..}],..}: one
     * array per game that has bets, every key of the game present, amounts as "x.xx".
     */
    static String detail(Store store, Store.User user, Map<String, String> q) {
        Ticket ticket = store.ticket(user.id, q.getOrDefault("b", ""));
        if (ticket == null) {
            return Agent.html("Error: no ticket " + q.getOrDefault("b", ""));
        }
        String date = ticket.placed.format(DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.US));
        Map<String, List<String>> games = new LinkedHashMap<>();
        String companies = "";
        for (String line : ticket.lines) {
            Bet bet = Bet.parse(line);
            if (line.startsWith("#")) {
                companies = "";
                for (char digit : line.substring(1).toCharArray()) {
                    companies += COMPANIES.charAt(digit - '0');
                }
            } else if (bet != null) {
                StringBuilder entry = new StringBuilder("{\"BetDate\":\"" + date + "\",\"Class\":\"" + companies
                        + "\",\"Number\":\"" + bet.number + "\"");
                for (int i = 0; i < bet.keys.length; i++) {
                    entry.append(",\"").append(bet.keys[i]).append("\":\"").append(Ticket.money(bet.amounts[i])).append('"');
                }
                if (!games.containsKey(bet.game)) {
                    games.put(bet.game, new ArrayList<String>());
                }
                games.get(bet.game).add(entry.append('}').toString());
            }
        }
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, List<String>> game : games.entrySet()) {
            json.append(json.length() == 0 ? "{" : ",").append('"').append(game.getKey()).append("\":[")
                    .append(String.join(",", game.getValue())).append(']');
        }
        return Agent.html(json.length() == 0 ? "{}" : json.append('}').toString());
    }

    /** The ticket's order as typed in the order box, its contact last as "#phone". */
    static String rebuy(Store store, Store.User user, Map<String, String> q) {
        Ticket ticket = store.ticket(user.id, q.getOrDefault("bid", ""));
        if (ticket == null) {
            return Agent.html("Error: no ticket " + q.getOrDefault("bid", ""));
        }
        String order = String.join("+", ticket.lines) + (ticket.phone.isEmpty() ? "" : "+#" + ticket.phone);
        return "<html><body><meta name='reprint' content='4d'/>" + order + "</body></html>";
    }

    /** Voids the ticket and answers its record, which now starts with "(C)". */
    static String delete(Store store, Store.User user, String bid) {
        Ticket ticket = store.ticket(user.id, bid);
        if (ticket == null) {
            return Agent.html("Error: no ticket " + bid);
        }
        if (ticket.voided) {
            return Agent.html("Error: ticket " + bid + " was voided before");
        }
        ticket.voided = true;
        return Agent.html(ticket.text());
    }
}
