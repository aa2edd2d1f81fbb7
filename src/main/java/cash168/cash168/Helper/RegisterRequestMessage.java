/*
 * Request body for registering a user's FCM token; Gson sends its fields under the keys User and
 * FCMToken, so renaming a field changes the key sent.
 */
package cash168.cash168.Helper;

import cash168.cash168.Interface.IRequestMessage;

public class RegisterRequestMessage implements IRequestMessage {
    String User;
    String FCMToken;

    public RegisterRequestMessage() {

    }

    public RegisterRequestMessage(String user, String FCMToken) {
        User = user;
        this.FCMToken = FCMToken;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getFCMToken() {
        return FCMToken;
    }

    public void setFCMToken(String FCMToken) {
        this.FCMToken = FCMToken;
    }
}
