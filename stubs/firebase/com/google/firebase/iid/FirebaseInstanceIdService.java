/*
 * Stand-in for Firebase's token refresh service (firebase-iid): a plain service whose
 * onTokenRefresh the app overrides. No push server ever calls it here.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
