/*
 * The tickets and reports requests of the stand-in backend, each computed from the stored tickets,
 * users and draws: reprint and daily report (six search modes), the cancelled tickets of a day,
 * the balance of a date range, the downline, the report of a month and the results of a day.
 * Dates in b come in the format the app's f names. The answer formats are in stubs/README.md.
 */
package cash168.stub;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Reports {

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.US);

    /** The result sections in the app's filter letters; L is Lucky HariHari, drawn as R. */
    static final String RESULT_LETTERS = "MPTSBKWNLG";
    static final String[] RESULT_NAMES = {"MAGNUM", "DA MA CAI", "TOTO", "SINGAPORE", "SABAH", "SANDAKAN",
            "SARAWAK", "PERDANA", "LUCKY HARIHARI", "GOOD4D"};

    private static final Pattern RANGE = Pattern.compile("D([^*+]+)\\*([^*+]+)");
    private static final Pattern DAY = Pattern.compile("D([^*+]+)");
    private static final Pattern IDS = Pattern.compile("D([^+]+)\\+,([^*]+)(?:\\*(.+))?");
    private static final Pattern NUMBER_OR_PHONE = Pattern.compile("D([^+]+)\\+(.+)");

    static String reprint(Store store, Store.User user, Map<String, String> q) {
        return search(store, user, q, "REPRINT");
    }

    static String dailyReport(Store store, Store.User user, Map<String, String> q) {
        return search(store, user, q, "DAILY REPORT");
    }

    /**
     * The six search modes by the shape of b: "D" the latest day with tickets; "D<from>*<to>" a
     * date range; "D<date>+,<id1>[*<id2>]" the BIDs id1 to id2 of a day; "D<date>+<text>" the
     * tickets of a day with a bet on that number or that contact phone; anything else a BID.
     */
    static String search(Store store, Store.User user, Map<String, String> q, String title) {
        String b = q.getOrDefault("b", ""), f = q.getOrDefault("f", "");
        List<Ticket> mine = ofKind(tickets(store, user, q.getOrDefault("pl", "")), q.getOrDefault("spr", ""));
        String heading = title + (q.getOrDefault("pl", "").isEmpty() ? "" : " " + q.get("pl"));
        List<Ticket> found = new ArrayList<>();
        Matcher m;
        if (b.equals("D")) {
            LocalDate latest = null;
            for (Ticket t : mine) {
                if (latest == null || t.placed.toLocalDate().isAfter(latest)) {
                    latest = t.placed.toLocalDate();
                }
            }
            for (Ticket t : mine) {
                if (t.placed.toLocalDate().equals(latest)) {
                    found.add(t);
                }
            }
            return list(heading + (latest == null ? "" : " " + latest.format(SHOWN)), found, true);
        } else if ((m = RANGE.matcher(b)).matches()) {
            LocalDate from = date(m.group(1), f), to = date(m.group(2), f);
            if (from == null || to == null) {
                return Agent.html("Error: bad date range " + b);
            }
            return list(heading + " " + from.format(SHOWN) + " - " + to.format(SHOWN), between(mine, from, to), true);
        } else if ((m = IDS.matcher(b)).matches()) {
            LocalDate day = date(m.group(1), f);
            if (day == null) {
                return Agent.html("Error: bad date " + b);
            }
            String last = m.group(3) == null ? m.group(2) : m.group(3);
            for (Ticket t : between(mine, day, day)) {
                if (inRange(t.bid, m.group(2), last)) {
                    found.add(t);
                }
            }
            return list(heading + " " + day.format(SHOWN) + " ID " + m.group(2) + (m.group(3) == null ? "" : "-" + last), found, false);
        } else if ((m = NUMBER_OR_PHONE.matcher(b)).matches()) {
            LocalDate day = date(m.group(1), f);
            if (day == null) {
                return Agent.html("Error: bad date " + b);
            }
            for (Ticket t : between(mine, day, day)) {
                if (t.phone.equals(m.group(2)) || betsOn(t, m.group(2))) {
                    found.add(t);
                }
            }
            return list(heading + " " + day.format(SHOWN) + " " + m.group(2), found, false);
        }
        for (Ticket t : mine) {
            if (t.bid.equals(b)) {
                return Agent.html(t.text() + "+.++");
            }
        }
        return Agent.html("BID " + b + " NOT FOUND");
    }

    /** The voided tickets of a day. */
    static String cancelled(Store store, Store.User user, Map<String, String> q) {
        Matcher m = DAY.matcher(q.getOrDefault("b", ""));
        LocalDate day = m.matches() ? date(m.group(1), q.getOrDefault("f", "")) : null;
        if (day == null) {
            return Agent.html("Error: bad date " + q.getOrDefault("b", ""));
        }
        List<Ticket> voided = new ArrayList<>();
        for (Ticket t : between(tickets(store, user, q.getOrDefault("pl", "")), day, day)) {
            if (t.voided) {
                voided.add(t);
            }
        }
        return list("CANCELLED " + day.format(SHOWN), voided, false);
    }

    /** Sales, voids and net of all the user's tickets (an agent's: all players) placed in the range. */
    static String balance(Store store, Store.User user, Map<String, String> q) {
        Matcher m = RANGE.matcher(q.getOrDefault("b", ""));
        String f = q.getOrDefault("f", "");
        LocalDate from = m.matches() ? date(m.group(1), f) : null, to = m.matches() ? date(m.group(2), f) : null;
        if (from == null || to == null) {
            return Agent.html("Error: bad date range " + q.getOrDefault("b", ""));
        }
        return Agent.html("BALANCE " + from.format(SHOWN) + " - " + to.format(SHOWN) + "+"
                + sums(between(tickets(store, user, ""), from, to)));
    }

    /** An agent's players with their tickets; a plain user has none. */
    static String downline(Store store, Store.User user) {
        if (!user.isAgent()) {
            return Agent.html("Error: no agent privilege");
        }
        StringBuilder sb = new StringBuilder("DOWNLINE " + user.id.toUpperCase());
        for (String player : user.players) {
            sb.append('+').append(player).append(" ").append(sums(tickets(store, user, player)).replace('+', ' '));
        }
        return Agent.html(sb.toString());
    }

    /** The month of the date, a line for each day with tickets, then the month's sums. */
    static String report(Store store, Store.User user, Map<String, String> q) {
        Matcher m = DAY.matcher(q.getOrDefault("b", ""));
        LocalDate day = m.matches() ? date(m.group(1), q.getOrDefault("f", "")) : null;
        if (day == null) {
            return Agent.html("Error: bad date " + q.getOrDefault("b", ""));
        }
        LocalDate first = day.withDayOfMonth(1), last = day.withDayOfMonth(day.lengthOfMonth());
        List<Ticket> month = between(tickets(store, user, ""), first, last);
        StringBuilder sb = new StringBuilder("REPORT " + day.format(DateTimeFormatter.ofPattern("MM.yyyy", Locale.US)));
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            List<Ticket> ofDay = between(month, d, d);
            if (!ofDay.isEmpty()) {
                sb.append('+').append(d.format(SHOWN)).append(' ').append(sums(ofDay).replace('+', ' '));
            }
        }
        return Agent.html(sb.append("+MONTH ").append(sums(month).replace('+', ' ')).toString());
    }

    /** The draws of a day, one "++" section per company, starting "[letter]", for the app's filter. */
    static String result(Store store, Store.User user, Map<String, String> q) {
        Matcher m = DAY.matcher(q.getOrDefault("b", ""));
        LocalDate day = m.matches() ? date(m.group(1), q.getOrDefault("f", "")) : null;
        if (day == null) {
            return Agent.html("Error: bad date " + q.getOrDefault("b", ""));
        }
        StringBuilder sb = new StringBuilder("RESULT " + day.format(SHOWN));
        int sections = 0;
        for (int i = 0; i < RESULT_LETTERS.length(); i++) {
            char letter = RESULT_LETTERS.charAt(i);
            Map<String, List<String>> prizes = store.draws.get(letter == 'L' ? "R" : String.valueOf(letter), day);
            if (prizes == null) {
                continue;
            }
            sections++;
            sb.append("++[").append(letter).append("] ").append(RESULT_NAMES[i])
                    .append("+1ST ").append(prizes.get("_1").get(0))
                    .append("+2ND ").append(prizes.get("_2").get(0))
                    .append("+3RD ").append(prizes.get("_3").get(0))
                    .append("+SPECIAL ").append(String.join(" ", prizes.get("_P")))
                    .append("+CONSOLATION ").append(String.join(" ", prizes.get("C")));
            if (letter == 'T') {
                sb.append(prizesLine("5D", store.draws.get("5", day))).append(prizesLine("6D", store.draws.get("6", day)));
            }
        }
        return Agent.html(sections == 0 ? sb.append("+NO DRAW").toString() : sb.toString());
    }

    private static String prizesLine(String game, Map<String, List<String>> prizes) {
        StringBuilder sb = new StringBuilder("+").append(game);
        for (Map.Entry<String, List<String>> prize : prizes.entrySet()) {
            int place = Integer.parseInt(prize.getKey().substring(1));
            sb.append(' ').append(place).append(place == 1 ? "ST " : place == 2 ? "ND " : place == 3 ? "RD " : "TH ")
                    .append(String.join("/", prize.getValue()));
        }
        return sb.toString();
    }

    /** The user's tickets; for an agent, those of the player pl, or of all its players when pl is "". */
    static List<Ticket> tickets(Store store, Store.User user, String pl) {
        List<Ticket> mine = new ArrayList<>();
        for (Ticket t : store.tickets) {
            if (t.user.equals(user.id) && (pl.isEmpty() || t.player.equalsIgnoreCase(pl))) {
                mine.add(t);
            }
        }
        return mine;
    }

    /** spr "1": the SPR orders only; "2": the others only; anything else: all. */
    static List<Ticket> ofKind(List<Ticket> tickets, String spr) {
        List<Ticket> kept = new ArrayList<>();
        for (Ticket t : tickets) {
            if (!(spr.equals("1") && !t.spr) && !(spr.equals("2") && t.spr)) {
                kept.add(t);
            }
        }
        return kept;
    }

    static List<Ticket> between(List<Ticket> tickets, LocalDate from, LocalDate to) {
        List<Ticket> kept = new ArrayList<>();
        for (Ticket t : tickets) {
            LocalDate day = t.placed.toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                kept.add(t);
            }
        }
        return kept;
    }

    /** Whether a bet line of the ticket, read as the order read it, is on this number (stars aside). */
    static boolean betsOn(Ticket t, String number) {
        for (String line : t.lines) {
            Orders.Bet bet = Orders.Bet.parse(line);
            if (bet != null && bet.number.replace("*", "").equals(number)) {
                return true;
            }
        }
        return false;
    }

    static boolean inRange(String bid, String first, String last) {
        try {
            long id = Long.parseLong(bid);
            return id >= Long.parseLong(first.trim()) && id <= Long.parseLong(last.trim());
        } catch (NumberFormatException e) {
            return bid.equals(first.trim()) || bid.equals(last.trim());
        }
    }

    /**
     * TITLE+.+RECORD+.+RECORD+.+ then "+" alone, or with a total "+--------------------+" and the
     * sums; a list without tickets is its title and "NO TICKET" on one line.
     */
    static String list(String title, List<Ticket> tickets, boolean withTotal) {
        if (tickets.isEmpty()) {
            return Agent.html(title + ": NO TICKET");
        }
        StringBuilder sb = new StringBuilder(title);
        for (Ticket t : tickets) {
            sb.append("+.+").append(t.text());
        }
        sb.append("+.+");
        return Agent.html(sb.append(withTotal ? "+--------------------+" + sums(tickets) : "+").toString());
    }

    /** "TICKETS: n+SALES: s+VOID: v+NET: s-v" over all the tickets, voided ones counted in VOID. */
    static String sums(List<Ticket> tickets) {
        double sales = 0, voided = 0;
        for (Ticket t : tickets) {
            sales += t.total;
            voided += t.voided ? t.total : 0;
        }
        return "TICKETS: " + tickets.size() + "+SALES: " + Ticket.money(sales) + "+VOID: " + Ticket.money(voided)
                + "+NET: " + Ticket.money(sales - voided);
    }

    /** A date of b: f 1 and 3 ddMMyyyy, 2 and 4 yyyyMMdd, any other dd.MM.yyyy; null when it is not one. */
    static LocalDate date(String text, String f) {
        String pattern = f.equals("1") || f.equals("3") ? "ddMMyyyy" : f.equals("2") || f.equals("4") ? "yyyyMMdd" : "dd.MM.yyyy";
        try {
            return LocalDate.parse(text.trim(), DateTimeFormatter.ofPattern(pattern, Locale.US));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
