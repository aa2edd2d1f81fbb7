/*
 * Shared helpers for every screen: the user's settings kept in the default SharedPreferences, the
 * values each signed request carries (server, secret keys, request types, time, version), and the
 * parsers for the server's HTML replies. A reply is "<html><body>TEXT</body></html>" in which "+"
 * separates lines; list replies are TITLE+.+RECORD+.+RECORD+.+ followed by "+--...total" or "+",
 * and a record names its ticket with "BID:<id>" and its player with a line "M:<player>".
 */
package cash168.cash168.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.inputmethodservice.KeyboardView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cash168.cash168.R;

public class Utility {

    /**
     * Returned unchanged by getSecretKey; the second key is a separate value returned by
     * getSecretKeyLiveResult, and neither changes at run time.
     */
    private static final String SECRET_KEY = "c168-agent-7f3e";
    private static final String SECRET_KEY_LIVE_RESULT = "c168-live-51b9";

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences prefs(Context context) {
        // Looked up again on every call rather than cached, so no helper needs setting up first
        // and any Context of the app reaches the same stored values.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putInt(Context context, String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after a setter already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Defaults to 1 when never written, which is why a fresh start shows the first format chosen.
     */
    public static int getFormat(Context context) { return prefs(context).getInt("format", 1); }
    public static void setFormat(Context context, int format) { putInt(context, "format", format); }

    /**
     * Kept under its own key, apart from the current format, so one value can be put back after
     * the other has changed; the value is only what a caller last stored.
     */
    public static int getPreviousFormat(Context context) { return prefs(context).getInt("previous_format", 1); }
    public static void setPreviousFormat(Context context, int format) { putInt(context, "previous_format", format); }

    /**
     * Defaults to 14, which getFontSizeForOthers turns into setting 1.
     */
    public static int getFontSize(Context context) { return prefs(context).getInt("font_size", 14); }
    public static void setFontSize(Context context, int fontSize) { putInt(context, "font_size", fontSize); }

    /** The font size as the setting 1 to 4 (14, 16, 18, 20 sp); any other size gives 0. */
    public static int getFontSizeForOthers(Context context) {
        // Example: a stored 18 gives 3, and a size never written falls back to 14 and gives 1; a
        // size such as 15 matches no case and gives 0.
        switch (getFontSize(context)) {
            case 14: return 1;
            case 16: return 2;
            case 18: return 3;
            case 20: return 4;
            default: return 0;
        }
    }

    public static boolean getRememberMe(Context context) { return prefs(context).getBoolean("remember_me", false); }
    public static void setRememberMe(Context context, boolean value) { putBoolean(context, "remember_me", value); }

    public static boolean getAutoSms(Context context) { return prefs(context).getBoolean("auto_sms", false); }
    public static void setAutoSms(Context context, boolean value) { putBoolean(context, "auto_sms", value); }

    public static boolean getPrinter(Context context) { return prefs(context).getBoolean("printer", false); }
    public static void setPrinter(Context context, boolean value) { putBoolean(context, "printer", value); }

    public static boolean getDefault123(Context context) { return prefs(context).getBoolean("default_123", false); }
    public static void setDefault123(Context context, boolean value) { putBoolean(context, "default_123", value); }

    /**
     * The default is "none", not empty, so a caller that checks for an empty string will not see a
     * missing user.
     */
    public static String getUserID(Context context) { return prefs(context).getString("user_id", "none"); }
    public static void setUserID(Context context, String userId) { putString(context, "user_id", userId); }

    /**
     * An empty string when no password has been stored.
     */
    public static String getUserPassword(Context context) { return prefs(context).getString("user_password", ""); }
    public static void setUserPassword(Context context, String password) { putString(context, "user_password", password); }

    /**
     * Written only by checkPTagFromHTML, so it reflects the last login reply that was parsed.
     */
    public static boolean getIsAgent(Context context) { return prefs(context).getBoolean("is_agent", false); }

    /**
     * Written by getPlayerListFromHTML: a comma-separated list such as "P001,P002,P003" for a
     * reply with a p element, or "" for a reply without one.
     */
    public static String getPlayerList(Context context) { return prefs(context).getString("player_list", ""); }

    public static String getOrderData(Context context) { return prefs(context).getString("order_data", ""); }
    public static void setOrderData(Context context, String orderData) { putString(context, "order_data", orderData); }

    /** Null until an order has stored its player. */
    public static String getOrderPlayer(Context context) { return prefs(context).getString("order_player", null); }
    /**
     * Stored as given; once stored, getOrderPlayer no longer returns null.
     */
    public static void setOrderPlayer(Context context, String player) { putString(context, "order_player", player); }

    public static boolean getSelectAll(Context context) { return prefs(context).getBoolean("select_all", false); }
    public static void setSelectAll(Context context, boolean value) { putBoolean(context, "select_all", value); }

    public static boolean isResultSideChecked(Context context) { return prefs(context).getBoolean("result_side", false); }
    public static void setResultSide(Context context, boolean value) { putBoolean(context, "result_side", value); }

    /**
     * Each side_ key holds the check state of one letter, and all of these default to false.
     */
    public static boolean getM(Context context) { return prefs(context).getBoolean("side_M", false); }
    public static void setM(Context context, boolean value) { putBoolean(context, "side_M", value); }
    public static boolean getP(Context context) { return prefs(context).getBoolean("side_P", false); }
    public static void setP(Context context, boolean value) { putBoolean(context, "side_P", value); }
    public static boolean getT(Context context) { return prefs(context).getBoolean("side_T", false); }
    public static void setT(Context context, boolean value) { putBoolean(context, "side_T", value); }
    public static boolean getS(Context context) { return prefs(context).getBoolean("side_S", false); }
    public static void setS(Context context, boolean value) { putBoolean(context, "side_S", value); }
    public static boolean getB(Context context) { return prefs(context).getBoolean("side_B", false); }
    public static void setB(Context context, boolean value) { putBoolean(context, "side_B", value); }
    public static boolean getK(Context context) { return prefs(context).getBoolean("side_K", false); }
    public static void setK(Context context, boolean value) { putBoolean(context, "side_K", value); }
    public static boolean getW(Context context) { return prefs(context).getBoolean("side_W", false); }
    public static void setW(Context context, boolean value) { putBoolean(context, "side_W", value); }
    public static boolean getN(Context context) { return prefs(context).getBoolean("side_N", false); }
    public static void setN(Context context, boolean value) { putBoolean(context, "side_N", value); }
    public static boolean getL(Context context) { return prefs(context).getBoolean("side_L", false); }
    public static void setL(Context context, boolean value) { putBoolean(context, "side_L", value); }
    public static boolean getG(Context context) { return prefs(context).getBoolean("side_G", false); }
    public static void setG(Context context, boolean value) { putBoolean(context, "side_G", value); }
    /** H has no check box, so its section is never filtered out. */
    public static boolean getH(Context context) { return prefs(context).getBoolean("side_H", true); }

    /**
     * State of the shake screen: how many shakes were counted, the date stored with them and the
     * three numbers drawn. They are 0 or "" until first written.
     */
    public static int getShakeCount(Context context) { return prefs(context).getInt("shake_count", 0); }
    public static void setShakeCount(Context context, int count) { putInt(context, "shake_count", count); }
    public static String getShakeDate(Context context) { return prefs(context).getString("shake_date", ""); }
    public static void setShakeDate(Context context, String date) { putString(context, "shake_date", date); }
    public static String getShakeNumber1(Context context) { return prefs(context).getString("shake_number_1", ""); }
    public static void setShakeNumber1(Context context, String number) { putString(context, "shake_number_1", number); }
    public static String getShakeNumber2(Context context) { return prefs(context).getString("shake_number_2", ""); }
    public static void setShakeNumber2(Context context, String number) { putString(context, "shake_number_2", number); }
    public static String getShakeNumber3(Context context) { return prefs(context).getString("shake_number_3", ""); }
    public static void setShakeNumber3(Context context, String number) { putString(context, "shake_number_3", number); }

    // ---------------------------------------------------------------- server and request values

    /** Any non-negative index; getBaseUrl folds it onto the server list. */
    public static int getRandomServer() {
        // nextInt(Integer.MAX_VALUE) returns 0 to MAX_VALUE - 1 and is never negative, so the
        // modulo in getBaseUrl yields a valid index whatever the list length.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * Stores the raw index; it is folded onto the server list each time getBaseUrl reads it.
     */
    public static void setSelectedServer(Context context, int server) { putInt(context, "selected_server", server); }

    /** The selected entry of the servers setting. */
    public static String getBaseUrl(Context context) {
        String[] servers = context.getResources().getStringArray(R.array.servers);
        // The modulo lets any stored index work. Example: with three servers, a stored 7 picks
        // servers[1]. An index never written is 0, which picks the first entry.
        return servers[prefs(context).getInt("selected_server", 0) % servers.length];
    }

    public static String getSecretKey() { return SECRET_KEY; }

    public static String getSecretKeyLiveResult() { return SECRET_KEY_LIVE_RESULT; }

    /**
     * Each request type is a fixed string that callers put into the request; the values are
     * returned as they are and are never parsed here.
     */
    public static String getTypeOrder() { return "10"; }
    public static String getTypeDetail() { return "11"; }
    public static String getTypeRebuy() { return "12"; }
    /** Command requests; the command is in b (D help, D111 downline, D222 password, D000 delete). */
    public static String getTypeHelp() { return "20"; }
    public static String getTypePackage() { return "21"; }
    public static String getTypePackageH() { return "22"; }
    public static String getTypeBalance() { return "30"; }
    public static String getTypeCancelled() { return "31"; }
    public static String getTypeDailyReport() { return "32"; }
    public static String getTypeReprint() { return "33"; }
    public static String getTypeReport() { return "34"; }
    public static String getTypeResult() { return "35"; }

    public static String getVersionName(Context context) {
        try {
            // Read from the installed package; if the package is not found, "" is returned instead
            // of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Unix time in seconds. */
    public static String getUnixTime() {
        // Integer division truncates the milliseconds, e.g. 123456 ms gives "123".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Unix time in seconds, rounded to the nearest fifteen. */
    public static String getUnixTime2() {
        // Adding 7 before dividing by 15 rounds to the nearest multiple instead of down: 107 s
        // gives 114 / 15 = 7, times 15 = 105, and 113 s gives 120 / 15 = 8, times 15 = 120. Times
        // within one window therefore produce the same string.
        long seconds = (System.currentTimeMillis() / 1000 + 7) / 15 * 15;
        return String.valueOf(seconds);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, so the method
        // never dereferences null.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEditTextFill(String text) {
        // Null and "" count as empty. Whitespace-only text counts as filled because nothing is
        // trimmed.
        return text != null && text.length() > 0;
    }

    // ---------------------------------------------------------------- the order keyboards

    public static void showCustomKeyboard(View view, KeyboardView keyboardView, Activity activity) {
        // Shown and enabled together; hideCustomKeyboard reverses both steps.
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // The system soft keyboard is hidden so that only the custom keyboard shows. Hiding needs
        // the view's window token, so a null view skips that step and leaves the system keyboard
        // as it is.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideCustomKeyboard(KeyboardView keyboardView) {
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    public static boolean isCustomKeyboardVisible(KeyboardView keyboardView) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    // ---------------------------------------------------------------- reply parsers

    /** The text between the body tags, or the whole reply when it has none. */
    public static String getMessageBtwBodyTag(String html) {
        // A null reply becomes "" so that the parsers built on this method, which call string
        // methods on its result, never receive null.
        if (html == null) {
            return "";
        }
        int start = html.indexOf("<body>");
        // The closing tag is searched only after the opening one, so a "</body>" that comes
        // earlier is ignored. Example: "<html><body>ok+A</body></html>" gives "ok+A".
        int end = start == -1 ? -1 : html.indexOf("</body>", start);
        if (start == -1 || end == -1) {
            return html;
        }
        return html.substring(start + "<body>".length(), end);
    }

    /** The body text with every tag removed; "+" separators are kept. */
    public static String getContentFromHTML(String html) {
        // The class [^>]* ends each match at the first ">", so "<b>X</b>+Y" becomes "X+Y"; the
        // trim then removes spaces around the body text.
        return getMessageBtwBodyTag(html).replaceAll("<[^>]*>", "").trim();
    }

    /** The login reply's text without its player list, e.g. "accept+WELCOME". */
    public static String getLoginMessageFromHTML(Context context, String html) {
        // The reluctant .*? removes each p element separately instead of everything from the first
        // <p> to the last </p>. Because "." does not match a line break, a p element that spans
        // lines stays in the result.
        return getMessageBtwBodyTag(html).replaceAll("<p>.*?</p>", "").trim();
    }

    /** An agent's login reply carries its players in a p tag. */
    public static void checkPTagFromHTML(Context context, String html) {
        // Any "<p>" in the body sets the agent flag to true, and a reply without one sets it to
        // false, so each login overwrites the previous value.
        putBoolean(context, "is_agent", getMessageBtwBodyTag(html).contains("<p>"));
    }

    /** Stores the comma-separated players of the login reply's p tag, or "" when it has none. */
    public static void getPlayerListFromHTML(Context context, String html) {
        // Only the first p element is read. Its text is trimmed but not split, so the stored value
        // stays one comma-separated string.
        Matcher m = Pattern.compile("<p>(.*?)</p>").matcher(getMessageBtwBodyTag(html));
        putString(context, "player_list", m.find() ? m.group(1).trim() : "");
    }

    private static String lines(String text) {
        // Every "+" becomes a line break, so a literal plus sign in the reply text cannot survive
        // this step.
        return text.replace("+", "\n");
    }

    public static String getTitleFromContent(String content) {
        // The title is everything before the first "+.+". Example: "T1+T2+.+R1+.++--+Sum" gives
        // "T1\nT2". When there is no separator, the whole content is the title.
        int first = content.indexOf("+.+");
        return lines(first == -1 ? content : content.substring(0, first));
    }

    /**
     * Delegates unchanged, so this title is cut exactly as in getTitleFromContent.
     */
    public static String getTitleFromContentDR(String content) { return getTitleFromContent(content); }

    public static String getTitleFromContentCancelled(String content) { return getTitleFromContent(content); }

    /** The records of a reply that ends in a total, one per block, separated by a "." line. */
    public static String getMiddleFromContent(String content) {
        int first = content.indexOf("+.+");
        // The search runs backwards from the start of "++--" and finds the "+.+" that closes the
        // last record. Example: "T+.+R1+.+R2+.++--+Sum" gives "R1\n.\nR2". If there is no "++--",
        // lastIndexOf is given -1 and also returns -1.
        int last = content.lastIndexOf("+.+", content.indexOf("++--"));
        // This branch covers a reply without a total and a reply whose only separator is the one
        // after the title, where last equals first; both are handed to the parser for replies
        // without a total.
        if (first == -1 || last <= first) {
            return getMiddleFromContent2(content);
        }
        return lines(content.substring(first + 3, last));
    }

    /** The records of a reply without a total. */
    public static String getMiddleFromContent2(String content) {
        int first = content.indexOf("+.+");
        // With no "+.+", the whole content is treated as the records.
        String middle = first == -1 ? content : content.substring(first + 3);
        // The longest ending is tried first. Checking "+" first would remove one character and
        // leave a stray "+.". Example: "T+.+R1+.+R2+.+" loses "+.+" and gives "R1\n.\nR2", and
        // "T+.+R1+.++" loses "+.++" and gives "R1".
        if (middle.endsWith("+.++")) {
            middle = middle.substring(0, middle.length() - 4);
        } else if (middle.endsWith("+.+")) {
            middle = middle.substring(0, middle.length() - 3);
        } else if (middle.endsWith("+")) {
            middle = middle.substring(0, middle.length() - 1);
        }
        return lines(middle);
    }

    public static String getMiddleFromContentDR(String content) { return getMiddleFromContent(content); }

    public static String getMiddleFromContentDR2(String content) { return getMiddleFromContent2(content); }

    public static String getMiddleFromContentCancelled(String content) { return getMiddleFromContent2(content); }

    /** The total section, from the "--" line to the end. */
    public static String getTotalFromContent(String content) {
        int index = content.indexOf("++--");
        // Adding 2 skips the "++" so that the total starts at "--". Example: "R2+.++--+Sum 5"
        // gives "--\nSum 5". A reply without a total gives "".
        return index == -1 ? "" : lines(content.substring(index + 2));
    }

    /** The ticket id that follows "BID", or "". */
    public static String getBIDFromContent(String content) {
        // Accepts "BID:A1", "BID #A1" or "BID A1". Only the first BID in the content counts, and
        // the id stops at the first character that is not a letter or digit.
        Matcher m = Pattern.compile("BID\\s*[:#]?\\s*([0-9A-Za-z]+)").matcher(content);
        return m.find() ? m.group(1) : "";
    }

    /** The player of a ticket, from its line "M:<player>", upper-cased, or "". */
    public static String getPlayerFromContent(String content) {
        // The "M" must start the text or follow "+" or a line break, so text like "XM:5" is not
        // matched. Example: "A+M:p01+X" gives "P01".
        Matcher m = Pattern.compile("(?:^|[+\\n])M:([0-9A-Za-z_]+)").matcher(content);
        return m.find() ? m.group(1).toUpperCase() : "";
    }

    /** The result reply without the "++" blocks whose first line starts with "[letter]". */
    public static String getContentByFilter(String content, String letter) {
        StringBuilder kept = new StringBuilder();
        // The limit -1 keeps empty trailing blocks, so the "++" separators around the blocks that
        // stay are put back exactly. Example: filtering "M" out of "[M]a++[P]b++" splits it into
        // "[M]a", "[P]b" and "", drops the first block and gives "[P]b++".
        for (String block : content.split("\\+\\+", -1)) {
            if (!block.startsWith("[" + letter + "]")) {
                if (kept.length() > 0) {
                    kept.append("++");
                }
                kept.append(block);
            }
        }
        return kept.toString();
    }
}
