/*
 * Screen for searching cancelled records by date and, for agents, by player. The date starts as
 * today and can be changed with a DatePickerDialog. updateLabel and updateLabelToday keep the
 * shown label and the request string mDateBoFormat in step through the shared myCalendar. On
 * search, it checks connectivity and the date, builds a token signed with the current unix time,
 * and calls CancelledService through Retrofit. A 200 reply's raw body is passed to
 * CancelledNewActivity; any other result restores the button and shows a toast.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cash168.cash168.FragmentsActivity.CancelledNewActivity;
import cash168.cash168.R;
import cash168.cash168.Services.CancelledService;
import cash168.cash168.Theme.FontSizeFragment;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelledFragment extends FontSizeFragment implements View.OnClickListener {

    /**
     * Both are set in init; context is the application context and is what the network callbacks
     * use for strings and toasts.
     */
    Activity activity;
    Context context;

    /**
     * Holds the chosen date; it starts at the current time and is changed only by the date
     * listener.
     */
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener dateListener;
    /**
     * The chosen date in the request layout picked from Utility.getFormat; onSearchClick prefixes
     * it with "D".
     */
    private String mDateBoFormat;
    /**
     * Both flags are set to true together, by updateLabelToday during init and by the date
     * listener; onSearchClick refuses to search while either is false.
     */
    private boolean mIsDateSet;
    private boolean mIsDateProper;

    Button btnCancelled;
    Button btnDatePicker;

    TextView txtDateSelected;

    ProgressBar progressBar;

    CancelledService cancelledService;

    /**
     * Player spinner for agents; position 0 always holds the "please select" placeholder added by
     * getPlayerListArray.
     */
    Spinner playerList;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cancelled, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(R.string.navigation_item_cancelled);

        // init looks views up through the activity, so it relies on this fragment's layout already
        // being in the activity's view hierarchy at this point.
        init();
    }

    private void init()
    {
        activity        = getActivity();
        context         = activity.getApplicationContext();
        mIsDateSet      = false;
        mIsDateProper   = false;
        myCalendar      = Calendar.getInstance();

        btnDatePicker   = (Button)      activity.findViewById(R.id.btn_date_picker);
        btnCancelled    = (Button)      activity.findViewById(R.id.btncancelled);
        txtDateSelected = (TextView)    activity.findViewById(R.id.txt_selected_date);
        progressBar     = (ProgressBar) activity.findViewById(R.id.progressBarMain);
        playerList      = (Spinner)     activity.findViewById(R.id.cancelled_player_list);

        // Runs before any listener exists, so a search can be made with today's date without
        // opening the picker.
        updateLabelToday();

        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's month is zero-based, the same as Calendar.MONTH, so it is stored
                // unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
                txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                mIsDateSet = true;
                mIsDateProper = true;

            }

        };

        btnCancelled.setOnClickListener(this);
        btnDatePicker.setOnClickListener(this);

        // Only agents get the player list; for everyone else the spinner is removed from the
        // layout and no agent ID is sent.
        if(Utility.getIsAgent(context)){
            getPlayerListArray(context);
        }else{
            playerList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.btn_date_picker:
                onDatePickerClick();
                break;
            case R.id.btncancelled:
                onSearchClick();
                break;
        }
    }

    private void onDatePickerClick()
    {
        // Reopens the picker on the date already chosen; the else branch starts it on today in the
        // default time zone.
        if (mIsDateSet) {
            new DatePickerDialog(activity, dateListener, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            new DatePickerDialog(activity, dateListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * Checks run in a fixed order (connection, then date set, then date valid), and only the first
     * failure is reported.
     */
    private void onSearchClick()
    {
        if(!Utility.isOnline(activity)){
            Toast.makeText(activity, getString(R.string.toast_internet_connection), Toast.LENGTH_SHORT).show();
        }
        else if(!mIsDateSet){
            Toast.makeText(activity, getString(R.string.toast_date_empty), Toast.LENGTH_SHORT).show();
        }
        else if (!mIsDateProper) {
            Toast.makeText(context, getString(R.string.toast_date_wrong), Toast.LENGTH_SHORT).show();
        }
        else{
            // The button stays disabled while a request is outstanding, and every exit path below
            // (validation return, response, failure) sets it back to enabled with the search
            // label.
            progressBar.setVisibility(View.VISIBLE);
            btnCancelled.setEnabled(false);
            btnCancelled.setText(getString(R.string.btn_login_wait));

            String baseUrl          = "";
            String userId           = "";
            String userToken        = "";
            String userTypeCancel   = "";
            String userDateBo       = "";
            String appVersion       = "";
            String timeUnix         = "";
            int userFormat          = 0;
            String dAgentID         = "";

            try {
                baseUrl         = Utility.getBaseUrl(context);
                userFormat      = Utility.getFormat(context);
                userId         = Utility.getUserID(context);
                timeUnix        = Utility.getUnixTime();
                // The token is MD5 of MD5(password) + "." + timeUnix + "." + secret key; the same
                // timeUnix is also sent as its own parameter.
                userToken       = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + timeUnix + "." + Utility.getSecretKey());
                userTypeCancel  = Utility.getTypeCancelled();
                // For example, with format 2 this becomes "D" followed by the eight digits
                // yyyyMMdd.
                userDateBo      = "D" + mDateBoFormat;
                appVersion      = Utility.getVersionName(context);
                if(Utility.getIsAgent(context)){
                    // An empty item can appear when the stored player list is empty, because
                    // splitting "" on commas yields one empty string.
                    if(playerList.getSelectedItem().toString().isEmpty()) {
                        progressBar.setVisibility(View.GONE);
                        btnCancelled.setEnabled(true);
                        btnCancelled.setText(getString(R.string.btn_search));
                        Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        if(playerList.getSelectedItemPosition() == 0){
                            progressBar.setVisibility(View.GONE);
                            btnCancelled.setEnabled(true);
                            btnCancelled.setText(getString(R.string.btn_search));
                            Toast.makeText(context, getString(R.string.toast_select_player), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String tDplayer = playerList.getSelectedItem().toString();
                        // The agent ID is the first whitespace-separated token of the entry, so
                        // "P01 Name" sends "P01".
                        dAgentID = tDplayer.split("\\s+")[0];
                    }
                } else {
                    dAgentID = "";
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The base URL is changed before the service is fetched, so the new service uses the
            // current base URL.
            ServiceGenerator.changeApiBaseUrl(baseUrl);
            cancelledService = ServiceGenerator.getCancelledService(CancelledService.class);
            Call<ResponseBody> call = cancelledService.onSearchCancelled(String.valueOf(userFormat),
                    userId,
                    userToken,
                    userTypeCancel,
                    userDateBo,
                    appVersion,
                    timeUnix,
                    dAgentID);
            // The call runs in the background; on Android, Retrofit delivers these callbacks on
            // the main thread, which lets them touch the views directly.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    progressBar.setVisibility(View.GONE);
                    btnCancelled.setEnabled(true);
                    btnCancelled.setText(context.getString(R.string.btn_search));
                    // Only HTTP 200 counts as success; for any other status the code is appended
                    // to the toast text.
                    if(response.code() == 200){
                        try {
                            // The body can be read only once; its full text is handed to
                            // CancelledNewActivity under the "response_body" key.
                            String result = response.body().string();
                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", result);
                            Intent cancelledIntent = new Intent(activity, CancelledNewActivity.class);
                            cancelledIntent.putExtras(bundle);
                            activity.startActivity(cancelledIntent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else{
                        String errMessage = context.getString(R.string.toast_diff_respond_code) + response.code();
                        Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    btnCancelled.setEnabled(true);
                    btnCancelled.setText(context.getString(R.string.btn_search));
                    // The Throwable's toString is appended so that the toast shows the cause of
                    // the failure.
                    String errMessage = context.getString(R.string.toast_fail_on_login_service) + t;
                    Toast.makeText(context, errMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The label is always dd.MM.yyyy. The request layout is ddMMyyyy for formats 1 and 3 and
     * yyyyMMdd for formats 2 and 4. Any other value keeps dd.MM.yyyy. Locale.US keeps the digits
     * in ASCII.
     */
    private void updateLabel() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtDateSelected.setText(sdf.format(myCalendar.getTime()));

        String userDateFormat = myFormat;

        switch (Utility.getFormat(context)) {
            case 1:
                userDateFormat = "ddMMyyyy";
                break;
            case 2:
                userDateFormat = "yyyyMMdd";
                break;
            case 3:
                userDateFormat = "ddMMyyyy";
                break;
            case 4:
                userDateFormat = "yyyyMMdd";
                break;
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat(userDateFormat, Locale.US);
        mDateBoFormat = sdf2.format(myCalendar.getTime());
    }

    /**
     * Splits the comma-separated list from Utility.getPlayerList and puts the placeholder first,
     * so "A 1,B 2" yields [placeholder, "A 1", "B 2"].
     */
    public void getPlayerListArray(Context context){
        String tDplayer = Utility.getPlayerList(context);
        String[] plList = tDplayer.split(",");
        List<String> stList = new ArrayList<String>();
        stList.add(getString(R.string.please_select));
        for(int i = 0; i < plList.length; i++)
            stList.add(plList[i]);

        playerList = (Spinner) activity.findViewById(R.id.cancelled_player_list);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, stList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        playerList.setAdapter(dataAdapter);
    }

    /**
     * Does the same as updateLabel and also colours the label and marks the date as set and valid;
     * init is its only caller.
     */
    private void updateLabelToday() {
        String myFormat = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txtDateSelected.setText(sdf.format(myCalendar.getTime()));
        txtDateSelected.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        String userDateFormat = myFormat;

        switch (Utility.getFormat(context)) {
            case 1:
                userDateFormat = "ddMMyyyy";
                break;
            case 2:
                userDateFormat = "yyyyMMdd";
                break;
            case 3:
                userDateFormat = "ddMMyyyy";
                break;
            case 4:
                userDateFormat = "yyyyMMdd";
                break;
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat(userDateFormat, Locale.US);
        mDateBoFormat = sdf2.format(myCalendar.getTime());
        mIsDateSet = true;
        mIsDateProper = true;
    }
}
