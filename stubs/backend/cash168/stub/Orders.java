// PHASE1-SKELETON: the orders area writes order and detail.
package cash168.stub;

import java.util.Map;

public class Orders {
    static String order(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String detail(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }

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
