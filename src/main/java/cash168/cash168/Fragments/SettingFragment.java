/*
 * Shows a list of seven settings entries and routes each tap to a screen. Four entries simply
 * start a local activity. Help, package and packageH first check connectivity, build a signed
 * request from stored user data and call the matching Retrofit service; on HTTP 200 they pass the
 * raw response body to the next activity. The three network paths share the activity's main
 * progress bar, showing it before the request and hiding it in both callbacks. Titles and
 * descriptions sit in two parallel lists that the adapter reads by index, so their order must
 * match the position checks in the click listener.
 */
package cash168.cash168.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cash168.cash168.ChangePasswordActivity;
import cash168.cash168.HelpActivity;
import cash168.cash168.LanguageActivity;
import cash168.cash168.NotificationActivity;
import cash168.cash168.PackageActivity;
import cash168.cash168.PackageHActivity;
import cash168.cash168.R;
import cash168.cash168.SendappActivity;
import cash168.cash168.Services.HelpService;
import cash168.cash168.Services.PackageHService;
import cash168.cash168.Services.PackageService;
import cash168.cash168.Theme.FontSizeFragment;
import cash168.cash168.Utils.MD5EncodeHelper;
import cash168.cash168.Utils.ServiceGenerator;
import cash168.cash168.Utils.SettingListAdapter;
import cash168.cash168.Utils.Utility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends FontSizeFragment {

    /**
     * Parallel lists: entry n of SETTING_LIST is shown with entry n of SETTING_DESC. The order in
     * which onViewCreated adds them fixes which click branch each row triggers.
     */
    ArrayList<String> SETTING_LIST = new ArrayList<>();
    ArrayList<String> SETTING_DESC = new ArrayList<>();

    /**
     * Each is set only when its matching network action runs, and each run replaces the previous
     * instance.
     */
    HelpService helpService;
    PackageService packageService;
    PackageHService packageHService;

    /**
     * Cached in onViewCreated. The activity starts screens and finds views, while the application
     * context reads stored settings and shows toasts from network callbacks.
     */
    Activity activity;
    Context context;
    ListView listView;
    /**
     * Looked up in the host activity's layout rather than this fragment's, so it is the activity's
     * shared progress bar.
     */
    ProgressBar progressBar;

    public SettingFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view is looked up through the activity in onViewCreated rather than from the
        // view returned here.
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(R.string.navigation_item_setting);

        activity = getActivity();
        context = activity.getApplicationContext();
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarMain);


        // Cleared first because the fields outlive the view; without this, each recreation of the
        // view would append a second copy of all seven entries.
        SETTING_LIST.clear();
        SETTING_DESC.clear();
        SETTING_LIST.add(getString(R.string.action_notification));
        SETTING_DESC.add(getString(R.string.action_notificationDesc));

        SETTING_LIST.add(getString(R.string.action_change_password));
        SETTING_DESC.add(getString(R.string.action_change_passwordDesc));

        SETTING_LIST.add(getString(R.string.action_language));
        SETTING_DESC.add(getString(R.string.action_languageDesc));

        SETTING_LIST.add(getString(R.string.action_send_app));
        SETTING_DESC.add(getString(R.string.action_send_appDesc));

        SETTING_LIST.add(getString(R.string.action_help));
        SETTING_DESC.add(getString(R.string.action_helpDesc));

        SETTING_LIST.add(getString(R.string.action_package));
        SETTING_DESC.add(getString(R.string.action_packageDesc));

        SETTING_LIST.add(getString(R.string.action_packageH));
        SETTING_DESC.add(getString(R.string.action_packageHDesc));

        listView = (ListView) activity.findViewById(R.id.listview_setting);
        // The empty header takes position 0 and the empty footer takes position 8, so the seven
        // entries sit at positions 1 to 7 in click callbacks.
        listView.addFooterView(new View(activity), null, true);
        listView.addHeaderView(new View(activity), null, true);

        SettingListAdapter settingListAdapter = new SettingListAdapter(activity, SETTING_LIST, SETTING_DESC);
        listView.setAdapter(settingListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i maps to list index i - 1 because of the header; for example, i = 3 is
                // SETTING_LIST index 2, the language entry. Positions 0 and 8, the header and
                // footer, match no branch and do nothing.
                if (i == 1) {

                    goNotification();

                } else if (i == 2) {

                    goChangePassword();

                } else if (i == 3) {

                    goLanguageSettings();

                } else if (i == 4) {

                    goSendApp();

                } else if (i == 5) {

                    goHelp();

                } else if (i == 6) {

                    goPackage();

                } else if (i == 7) {

                    goPackageH();

                }

            }
        });

    }

    /**
     * Starts the screen directly with no network request; the change-password, language and
     * send-app actions work the same way.
     */
    private void goNotification() {

        Intent intent = new Intent(activity, NotificationActivity.class);
        startActivity(intent);

    }

    private void goLanguageSettings() {

        Intent intent = new Intent(activity, LanguageActivity.class);
        startActivity(intent);

    }

    private void goChangePassword() {

        Intent intent = new Intent(activity, ChangePasswordActivity.class);
        startActivity(intent);

    }

    private void goHelp() {

        // Offline taps end here with a toast; no progress bar is shown and no request is made.
        if (!Utility.isOnline(activity)) {

            Toast.makeText(activity, getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT).show();

        } else {

            progressBar.setVisibility(View.VISIBLE);

            // Defaults used if a step in the try block throws. Values assigned before the
            // exception keep their results, the rest stay empty, and the request is still sent.
            String baseUrl = "";
            String userId = "";
            String hashedPassword = "";
            String type = "";
            String data = "";
            String version = "";
            String timestamp = "";
            String language = "";

            try {

                baseUrl = Utility.getBaseUrl(context);
                language = String.valueOf(Utility.getFormat(context));
                userId = Utility.getUserID(context);
                // Read once, so the same value goes into the hash and is also sent as its own
                // parameter.
                timestamp = Utility.getUnixTime();
                // With stored password p, timestamp t and secret key s, the value is MD5(MD5(p) +
                // "." + t + "." + s); only this digest of the password is passed to the request.
                hashedPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + timestamp + "." + Utility.getSecretKey());
                // Across the three network actions, the request differs only in this type value;
                // each action also uses its own service and target activity.
                type = Utility.getTypeHelp();
                data = "D";
                version = Utility.getVersionName(context);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The base URL is applied before the service is obtained, and all three network
            // actions keep this order.
            ServiceGenerator.changeApiBaseUrl(baseUrl);

            helpService = ServiceGenerator.getHelpService(HelpService.class);

            Call<ResponseBody> responseBodyCall = helpService.onSearchHelp(language, userId, hashedPassword, type, data, version, timestamp);

            // enqueue runs the request off the main thread. Retrofit on Android delivers these
            // callbacks on the main thread, so views and toasts can be touched directly.
            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    // Hidden first in both callbacks so the spinner clears whatever the outcome.
                    progressBar.setVisibility(View.GONE);

                    // Only exactly 200 counts as success. Any other code, such as 201 or 404,
                    // falls to the toast with the code appended to the message.
                    if (response.code() == 200) {

                        try {

                            // Reads the whole body into memory. If reading throws, the error is
                            // printed and no screen opens, with the progress bar already hidden.
                            String body = response.body().string();

                            Bundle bundle = new Bundle();
                            // The target activity receives the unparsed body under the key
                            // response_body; both package actions use the same key.
                            bundle.putString("response_body", body);
                            Intent intent = new Intent(activity, HelpActivity.class);
                            intent.putExtras(bundle);
                            // Started from the cached activity rather than the fragment, using the
                            // reference captured in onViewCreated.
                            activity.startActivity(intent);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(context,
                                context.getString(R.string.toast_diff_respond_code) + response.code(),
                                Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    progressBar.setVisibility(View.GONE);

                    // The throwable's string form, usually its class name and message, is appended
                    // to the failure text.
                    Toast.makeText(context,
                            context.getString(R.string.toast_fail_on_login_service) + t,
                            Toast.LENGTH_SHORT).show();

                }
            });


        }

    }

    /**
     * Same flow as goHelp, but with the package type getter, PackageService and PackageActivity as
     * the target.
     */
    private void goPackage() {

        if (!Utility.isOnline(activity)) {

            Toast.makeText(activity, getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT).show();

        } else {

            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "";
            String userId = "";
            String hashedPassword = "";
            String type = "";
            String data = "";
            String version = "";
            String timestamp = "";
            String language = "";

            try {

                baseUrl = Utility.getBaseUrl(context);
                language = String.valueOf(Utility.getFormat(context));
                userId = Utility.getUserID(context);
                timestamp = Utility.getUnixTime();
                // Same digest as in goHelp, built from a fresh timestamp taken on this tap.
                hashedPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + timestamp + "." + Utility.getSecretKey());
                type = Utility.getTypePackage();
                data = "D";
                version = Utility.getVersionName(context);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);

            packageService = ServiceGenerator.getPackageService(PackageService.class);

            // Sends the same seven values in the same order as the help request; only the type
            // differs.
            Call<ResponseBody> responseBodyCall = packageService.onSearchPackage(language, userId, hashedPassword, type, data, version, timestamp);

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);

                    // Same rule as the help request: anything other than 200 shows the code in a
                    // toast.
                    if (response.code() == 200) {

                        try {

                            String body = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", body);
                            // The package screen receives the raw body under response_body, just
                            // as the help screen does.
                            Intent intent = new Intent(activity, PackageActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(context,
                                context.getString(R.string.toast_diff_respond_code) + response.code(),
                                Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(context,
                            context.getString(R.string.toast_fail_on_login_service) + t,
                            Toast.LENGTH_SHORT).show();

                }
            });

        }

    }

    /**
     * Same flow as goHelp, but with the packageH type getter, PackageHService and PackageHActivity
     * as the target.
     */
    private void goPackageH() {

        if (!Utility.isOnline(activity)) {

            Toast.makeText(activity, getString(R.string.toast_internet_connection),
                    Toast.LENGTH_SHORT).show();

        } else {

            progressBar.setVisibility(View.VISIBLE);

            String baseUrl = "";
            String userId = "";
            String hashedPassword = "";
            String type = "";
            String data = "";
            String version = "";
            String timestamp = "";
            String language = "";

            try {

                baseUrl = Utility.getBaseUrl(context);
                language = String.valueOf(Utility.getFormat(context));
                userId = Utility.getUserID(context);
                timestamp = Utility.getUnixTime();
                // Same digest formula again; each tap hashes with its own current timestamp.
                hashedPassword = MD5EncodeHelper.MD5(MD5EncodeHelper.MD5(Utility.getUserPassword(context)) + "." + timestamp + "." + Utility.getSecretKey());
                type = Utility.getTypePackageH();
                data = "D";
                version = Utility.getVersionName(context);

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ServiceGenerator.changeApiBaseUrl(baseUrl);

            packageHService = ServiceGenerator.getPackageHService(PackageHService.class);

            Call<ResponseBody> responseBodyCall = packageHService.onSearchPackageH(language, userId, hashedPassword, type, data, version, timestamp);

            responseBodyCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    progressBar.setVisibility(View.GONE);

                    // A 200 with a readable body is the only case that opens the next screen.
                    if (response.code() == 200) {

                        try {

                            String body = response.body().string();

                            Bundle bundle = new Bundle();
                            bundle.putString("response_body", body);
                            // The packageH screen receives the raw body under the shared
                            // response_body key.
                            Intent intent = new Intent(activity, PackageHActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else {

                        Toast.makeText(context,
                                context.getString(R.string.toast_diff_respond_code) + response.code(),
                                Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(context,
                            context.getString(R.string.toast_fail_on_login_service) + t,
                            Toast.LENGTH_SHORT).show();

                }
            });

        }

    }

    /**
     * Local navigation only; it needs no connectivity check and does not use the progress bar.
     */
    private void goSendApp() {

        Intent intent = new Intent(activity, SendappActivity.class);
        startActivity(intent);

    }

}
