// PHASE1-SKELETON: the orders area writes this.
package cash168.stub;

import java.util.Map;

public class Orders {
    static String order(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String detail(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String rebuy(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String delete(Store store, Store.User user, String bid) { return Agent.html("not yet"); }
}
