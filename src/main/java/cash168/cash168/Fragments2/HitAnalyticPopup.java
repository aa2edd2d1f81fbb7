// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.Fragments2;

public class HitAnalyticPopup extends android.support.v7.app.AppCompatActivity {}
