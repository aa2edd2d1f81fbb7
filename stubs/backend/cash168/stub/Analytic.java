// PHASE1-SKELETON: the analytics area writes this.
package cash168.stub;

import java.util.Map;

public class Analytic {
    static String answer(Store store, Map<String, String> q) { return "{}"; }
}
