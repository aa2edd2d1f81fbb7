/*
 * Static helpers for signing requests: a timestamp in a fixed UTC+8 zone and an MD5-based value.
 * getD renders the current instant plus one minute, getV hashes a fixed prefix joined to the
 * sender, and md5 produces the lowercase hex digest. The class extends ApiRequestFactory and keeps
 * the context it was given.
 */
package cash168.cash168.Services;

import android.content.Context;

import cash168.cash168.Helper.ApiRequestFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GcmApiController extends ApiRequestFactory {

    public static final String TAG = "TAGISHERE";
    Context context;

    public GcmApiController(Context context) {
        this.context = context;
    }

    /**
     * Returns the time one minute ahead in UTC+8, independent of the device zone; for example,
     * 10:59:30 in that zone yields 2024-01-05.11:00:30.
     */
    public static String getD() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(timeZone);
        calendar.add(Calendar.MINUTE, 1); // plus 1 minute
        Date currentTime = calendar.getTime();

        // The formatter also needs the zone, because a Date has no zone and the format would
        // otherwise use the device default.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd.HH:mm:ss");
        simpleDateFormat.setTimeZone(timeZone);
        String currentDate = simpleDateFormat.format(currentTime);

        return currentDate;
    }

    /**
     * Hashes "vuapp|" followed by the sender, so sender "abc" is hashed as "vuapp|abc".
     */
    public static String getV(String sender) {
        return md5("vuapp|" + sender);
    }

    /**
     * Returns the 32-character lowercase hex MD5 digest, or an empty string if the MD5 algorithm
     * is unavailable.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toString((messageDigest[i] & 0xFF) + 0x100, 16).substring(1));
            String digest2 = hexString.toString();
            System.out.println(TAG + "Digest(in hex format):: " + digest2.toString());
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
