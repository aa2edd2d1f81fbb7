/*
 * One ticket of the stand-in backend. Its bets are kept as the lines an agent types in the order
 * box ("D", "#123", "1234#1#1", ...): a grid order's "1234,5,,2" is the line "1234#5##2".
 * text() is the record the reprint, report and order answers show, "+" separating its lines:
 * [(C)]BID:<bid>+[M:<player>+]<dd/MM/yyyy HH:mm>+<lines>+TOTAL:<total>.
 */
package cash168.stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class Ticket {
    public final String bid;
    public final String user;
    /** The agent's player, "" for a plain user's ticket. */
    public final String player;
    public final LocalDateTime placed;
    public final List<String> lines;
    /** The contact phone given with the order, or "". */
    public final String phone;
    public final double total;
    public boolean voided;
    /** Placed from an SPR order screen (its order request carries spr=1). */
    public boolean spr;

    public Ticket(String bid, String user, String player, LocalDateTime placed, List<String> lines, String phone, double total) {
        this.bid = bid;
        this.user = user;
        this.player = player;
        this.placed = placed;
        this.lines = lines;
        this.phone = phone;
        this.total = total;
    }

    public String text() {
        StringBuilder sb = new StringBuilder();
        sb.append(voided ? "(C)" : "").append("BID:").append(bid);
        if (!player.isEmpty()) {
            sb.append("+M:").append(player);
        }
        sb.append('+').append(placed.format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm", Locale.US)));
        for (String line : lines) {
            sb.append('+').append(line);
        }
        return sb.append("+TOTAL:").append(money(total)).toString();
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
