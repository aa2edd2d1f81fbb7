/*
 * The stand-in backend's state, kept in memory while it runs: the users (a password, and for an
 * agent its players), the tickets placed, and the draws (Draws).
 */
package cash168.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class User {
        public final String id;
        public String password;
        /** An agent's players; empty for a plain user. */
        public final List<String> players;

        User(String id, String password, String... players) {
            this.id = id;
            this.password = password;
            this.players = Arrays.asList(players);
        }

        public boolean isAgent() {
            return !players.isEmpty();
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Ticket> tickets = new ArrayList<>();
    public final Draws draws = new Draws();
    private int nextBid = 1001;

    public Store() {
        add(new User("agent1", "agent123", "P001", "P002", "P003"));
        add(new User("user1", "user123"));
    }

    private void add(User user) {
        users.put(user.id, user);
    }

    public String newBid() {
        return String.valueOf(nextBid++);
    }

    /** The ticket with this BID placed by this user, or null. */
    public Ticket ticket(String user, String bid) {
        for (Ticket t : tickets) {
            if (t.user.equals(user) && t.bid.equals(bid)) {
                return t;
            }
        }
        return null;
    }
}
