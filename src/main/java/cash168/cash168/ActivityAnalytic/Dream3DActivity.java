// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.ActivityAnalytic;

public class Dream3DActivity extends android.support.v7.app.AppCompatActivity {}
