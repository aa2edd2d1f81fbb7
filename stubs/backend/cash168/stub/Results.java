// PHASE1-SKELETON: the live results area writes this.
package cash168.stub;

import java.util.Map;

public class Results {
    static String answer(Store store, Map<String, String> q) { return "{}"; }
}
