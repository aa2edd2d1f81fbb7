/*
 * Firebase instance-ID service whose token-refresh callback currently performs no work.
 */
package cash168.cash168.Services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    String token;

    @Override
    public void onTokenRefresh() {
    }
}
