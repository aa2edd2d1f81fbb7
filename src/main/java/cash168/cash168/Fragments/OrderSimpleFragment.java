/*
 * Menu fragment of image buttons. Each button sends the user to its own activity: TwoDActivity,
 * ThreeDActivity, FourDActivity, FiveDActivity or SixDActivity. onCreateView finds the buttons and
 * registers this fragment as their shared click listener. onViewCreated sets the title and saves
 * the activity. onClick sends each button ID to one go method, which starts its activity with an
 * intent that carries no extras.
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

import cash168.cash168.FragmentsActivity.FiveDActivity;
import cash168.cash168.FragmentsActivity.FourDActivity;
import cash168.cash168.FragmentsActivity.SixDActivity;
import cash168.cash168.FragmentsActivity.ThreeDActivity;
import cash168.cash168.FragmentsActivity.TwoDActivity;
import cash168.cash168.R;

public class OrderSimpleFragment extends Fragment implements View.OnClickListener{

    ImageButton imgbtn2d;
    ImageButton imgbtn3d;
    ImageButton imgbtn4d;
    ImageButton imgbtn5d;
    ImageButton imgbtn6d;
    ImageButton imgbtnbsoe;

    Activity activity;
    Context context;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_simple, container, false);

        // The buttons are looked up in the newly inflated view, so they can be wired before the
        // view is attached to the activity.
        imgbtn2d = (ImageButton) view.findViewById(R.id.imgbtn2d);
        imgbtn3d = (ImageButton) view.findViewById(R.id.imgbtn3d);
        imgbtn4d = (ImageButton) view.findViewById(R.id.imgbtn4d);
        imgbtn5d = (ImageButton) view.findViewById(R.id.imgbtn5d);
        imgbtn6d = (ImageButton) view.findViewById(R.id.imgbtn6d);
        imgbtnbsoe = (ImageButton) view.findViewById(R.id.imgbtnbsoe);

        // Add onClick listener to the ImageButtons
        imgbtn2d.setOnClickListener(this);
        imgbtn3d.setOnClickListener(this);
        imgbtn4d.setOnClickListener(this);
        imgbtn5d.setOnClickListener(this);
        imgbtn6d.setOnClickListener(this);
        // All six buttons share this fragment as their listener; onClick tells them apart by view
        // ID.
        imgbtnbsoe.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity title changes each time this fragment's view is created.
        getActivity().setTitle(R.string.navigation_item_order_simple);

        init();
    }

    /**
     * The stored activity is the context for every intent made in the go methods.
     */
    private void init(){
        activity = getActivity();
        context = getContext();
    }

    @Override
    public void onClick(View view) {
        // Any view ID not listed here is ignored.
        switch(view.getId()){
            case R.id.imgbtn2d:
                go2D();
                break;
            case R.id.imgbtn3d:
                go3D();
                break;
            case R.id.imgbtn4d:
                go4D();
                break;
            case R.id.imgbtn5d:
                go5D();
                break;
            case R.id.imgbtn6d:
                go6D();
                break;
            case R.id.imgbtnbsoe:
                goBSOE();
                break;
        }
    }
    private void go2D(){
        // Explicit intent with no extras; it is started through the fragment's own startActivity.
        Intent twoDintent = new Intent(activity, TwoDActivity.class);
        startActivity(twoDintent);
    }
    private void go3D(){
        Intent twDintent = new Intent(activity, ThreeDActivity.class);
        startActivity(twDintent);
    }
    private void go4D(){
        Intent twDintent = new Intent(activity, FourDActivity.class);
        startActivity(twDintent);
    }

    private void go5D(){
        Intent fiveDintent = new Intent(activity, FiveDActivity.class);
        startActivity(fiveDintent);
    }

    private void go6D(){
        Intent fiveDintent = new Intent(activity, SixDActivity.class);
        startActivity(fiveDintent);
    }

    private void goBSOE(){
    }

}
