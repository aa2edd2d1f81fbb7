/*
 * Background worker that reads the current Firebase instance-ID token and stores it in the private
 * preference file firebase_pref under firebase_token. IntentService runs onHandleIntent on a
 * worker thread and then stops once its queue is empty, so the blocking token read and the
 * synchronous preference write stay off the main thread.
 */
package cash168.cash168.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cash168.cash168.Utils.Utility;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

public class FirebaseIntentService extends IntentService {
    public static final String TAG = "TAGISHERE";
    /**
     * The TAG string also becomes the name of the worker thread.
     */
    public FirebaseIntentService() {
        super(TAG);
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        //getting token
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            storeTokenInPref(token);
            Log.d(TAG, "Refreshed Token");
            generateGUID();

            String userID = Utility.getUserID(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }
    /**
     * Returns a new random type-4 UUID in its 36-character textual form.
     */
    public String generateGUID() {
        String uuidx = UUID.randomUUID().toString();
        return uuidx;
    }
    private void storeTokenInPref(String token) {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("firebase_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("firebase_token", token);
        // Unlike apply, commit writes to disk before returning, which is acceptable here because
        // this runs on the worker thread.
        editor.commit();
    }
}
