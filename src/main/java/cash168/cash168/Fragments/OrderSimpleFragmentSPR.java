/*
 * Smaller version of the order menu with only two image buttons. They open ThreeDActivitySPR and
 * FourDActivitySPR. This fragment is the buttons' shared listener and sets its own activity title
 * when its view is created.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import cash168.cash168.FragmentsActivity.FourDActivitySPR;
import cash168.cash168.FragmentsActivity.ThreeDActivitySPR;
import cash168.cash168.R;

public class OrderSimpleFragmentSPR extends Fragment implements View.OnClickListener {

    ImageButton imgbtn3d;
    ImageButton imgbtn4d;

    Activity activity;
    Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Buttons are found in the inflated view, not the activity, so they are wired before the
        // view is attached.
        View view = inflater.inflate(R.layout.fragment_order_simple_spr, container, false);

        imgbtn3d = (ImageButton) view.findViewById(R.id.imgbtn3d);
        imgbtn4d = (ImageButton) view.findViewById(R.id.imgbtn4d);

        // Add onClick listener to the ImageButtons
        imgbtn3d.setOnClickListener(this);
        imgbtn4d.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the title from navigation_item_order_simple_SPR, which is separate from the other
        // order menu's title.
        getActivity().setTitle(R.string.navigation_item_order_simple_SPR);

        init();
    }

    private void init() {
        activity = getActivity();
        context = getContext();
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view ID; any ID not listed is ignored.
        switch (view.getId()) {
            case R.id.imgbtn3d:
                go3D();
                break;
            case R.id.imgbtn4d:
                go4D();
                break;
        }
    }


    private void go3D() {
        // Explicit intent with no extras, built from the activity saved in init.
        Intent twDintent = new Intent(activity, ThreeDActivitySPR.class);
        startActivity(twDintent);
    }

    private void go4D() {
        Intent twDintent = new Intent(activity, FourDActivitySPR.class);
        startActivity(twDintent);
    }

}
