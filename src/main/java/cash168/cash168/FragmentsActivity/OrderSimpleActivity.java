/*
 * Shows the ticket of a grid order (the 2D to 6D screens and their SPR kin open it with the order
 * reply under "response_body") the way OrderActivity shows a free-text one: its Detail opens
 * DetailSimpleOrderActivity. Rebuy is hidden: it refills the free-text screen from the last
 * free-text order, while the grid just ordered stays filled on the screen behind this one.
 */
package cash168.cash168.FragmentsActivity;

import android.os.Bundle;
import android.view.View;

public class OrderSimpleActivity extends OrderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        detailActivity = DetailSimpleOrderActivity.class;
        super.onCreate(savedInstanceState);
        btn_rebuy.setVisibility(View.GONE);
    }
}
