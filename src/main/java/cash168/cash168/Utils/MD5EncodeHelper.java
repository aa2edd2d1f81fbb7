/*
 * Produces MD5 digests as 32-character lowercase hex strings in two ways. MD5 encodes its input as
 * ISO-8859-1 and passes the checked exceptions on, while md5 uses the platform default charset and
 * returns an empty string if MD5 is missing.
 */
package cash168.cash168.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5EncodeHelper {

    public static String MD5(String md5)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {

        java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");

        byte[] array = md.digest(md5.getBytes("iso-8859-1"));
        return convertedToHex(array);
    }

    private static String convertedToHex(byte[] data)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++)
        {
            // The mask drops the sign bits that >>> leaves after byte promotion. For example, byte
            // 0xAF (-81) gives a high nibble of 10, written as 'a', then a low nibble of 15,
            // written as 'f'.
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do
            {
                if ( (0 <= halfbyte) && (halfbyte <= 9) )
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));

                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static final String md5(final String md5){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(md5.getBytes());
            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();
            for (byte element : byteData) {
                // & 0xff makes the value unsigned. Single-digit results are padded, so 0x05 gives
                // "5" and then "05".
                String t = Integer.toHexString(element & 0xff);
                while (t.length() < 2) {
                    t = "0" + t;
                }
                sb.append(t);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
