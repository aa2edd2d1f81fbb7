// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Helper;

public class JsonHelper { public static java.util.Map<String,String> toStringMap(org.json.JSONObject o) { return null; } }
