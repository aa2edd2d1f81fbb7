// PHASE1-SKELETON: the settings area writes this.
package cash168.stub;

public class Settings {
    static String help(Store store, Store.User user) { return Agent.html("not yet"); }
    static String changePassword(Store store, Store.User user, String b) { return Agent.html("not yet"); }
    static String packageText(Store store, Store.User user) { return Agent.html("not yet"); }
    static String packageHText(Store store, Store.User user) { return Agent.html("not yet"); }
}
