// PHASE1-SKELETON: to be written by its area.
package cash168.cash168.FragmentsActivity;

public class OrderSimpleActivity extends android.support.v7.app.AppCompatActivity {}
