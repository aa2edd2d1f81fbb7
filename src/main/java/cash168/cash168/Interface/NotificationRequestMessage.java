/*
 * Request message whose public fields Gson writes under the keys user, userid, d and v. The
 * two-argument constructor leaves d and v null, so Gson omits them from the body.
 */
package cash168.cash168.Interface;

class NotificationRequestMessage implements IRequestMessage {
    public String user;
    public String userid;
    public String d;
    public String v;

    public NotificationRequestMessage(String mUser, String mUserId) {
        user = mUser;
        userid = mUserId;
    }

    public NotificationRequestMessage() {
    }

    public NotificationRequestMessage(String mUser, String mUserId, String mDeviceType, String mVersion) {
        user = mUser;
        userid = mUserId;
        d = mDeviceType;
        v = mVersion;
    }
}
