// PHASE1-SKELETON: to be written by its area.
package cash168.cash168;

public class NotificationActivity extends android.support.v7.app.AppCompatActivity {}
