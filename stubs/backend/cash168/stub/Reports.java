// PHASE1-SKELETON: the tickets and reports area writes this.
package cash168.stub;

import java.util.Map;

public class Reports {
    static String downline(Store store, Store.User user) { return Agent.html("not yet"); }
    static String balance(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String cancelled(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String dailyReport(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String reprint(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String report(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
    static String result(Store store, Store.User user, Map<String, String> q) { return Agent.html("not yet"); }
}
