/*
 * Hosts an external login page in a JavaScript-enabled WebView and watches its navigations for a
 * URL carrying a token. When one appears, changeView waits 500 ms, stores the text after "token="
 * under "aciToken" in default shared preferences, replaces the frame container with
 * RicercaFragment and shows a success toast. An info dialog appears on each creation unless the
 * user ticked its checkbox, whose state is kept under "hideInfoAci".
 */
package com.cytato.infotarga.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cytato.infotarga.R;
import com.cytato.infotarga.activity.MainActivity;
import com.cytato.infotarga.util.BaseAction;

public class LoginAciFragment extends Fragment {


    /**
     * Assigned in onCreateView before any WebView callback or checkbox listener can run, since
     * those fire later on the main thread.
     */
    private SharedPreferences SP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_aci, container, false);

        ActionBar ab = (((MainActivity) getActivity()).getSupportActionBar());
        if (ab != null)
            ab.setTitle("Login Aci");


        BaseAction.deviceId(getActivity());


        // The page receives "tablet" when isTablet reports a large or larger screen, and
        // "smartphone" otherwise.
        String deviceType = "smartphone";
        if (isTablet(getActivity())) {
            deviceType = "tablet";
        }

        WebView myWebView = view.findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("https://uas.services.aci.it/login-ext.html?applicationKeySession=YOUR_APPLICATION_KEY&deviceType=" + deviceType + "&persistable=true&acceptLanguage=it_IT");
        // Both overrides route to handleUri: the String version is called on older API levels, and
        // the WebResourceRequest version on API 24 and later.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            private boolean handleUri(final Uri uri) {


                // A URL with a non-empty value after "token=" triggers changeView. Returning false
                // still lets the WebView load the URL.
                if (uri.toString().contains("token=") && !uri.toString().endsWith("token=")) {
                    changeView(uri.toString());
                }
                return false;
            }
        });


        SP = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (showDialogStatus()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogLayout = inflater.inflate(R.layout.dialog_info_aci, null);


            builder.setTitle("Login ACI Space");
            builder.setMessage("\n" + "Con Infotarga puoi accedere in maniera ufficiale alle visure gratuite messe a disposizione da ACI.\nLe credenziali immesse su infotarga hanno validità 30 giorni, al termine di questo periodo sarà sufficiente tornare qui e reinseire nuovamente le credenziali d'accesso.");
            builder.setView(dialogLayout);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();

            // The checkbox sits in the dialog's custom layout, and each toggle writes its current
            // state at once, so unticking it before closing undoes the choice.
            CheckBox nonMostrare = dialogLayout.findViewById(R.id.checkBoxNonMostrare);

            nonMostrare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.isChecked()) {
                        storeDialogStatus(true);
                    } else {
                        storeDialogStatus(false);
                    }
                }
            });

        }


        return view;
    }


    /**
     * Masks screenLayout down to its size bucket; LARGE and XLARGE both compare at or above
     * SCREENLAYOUT_SIZE_LARGE.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    private void storeDialogStatus(boolean isChecked) {

        SharedPreferences.Editor editor = SP.edit();
        editor.putBoolean("hideInfoAci", isChecked);
        editor.apply();
    }


    /**
     * With no stored value, the default false means the dialog is shown.
     */
    private boolean showDialogStatus() {
        boolean hideInfoAci = SP.getBoolean("hideInfoAci", false);
        return !hideInfoAci;
    }


    public void changeView(final String url) {

        // The Handler binds to the calling thread's looper, here the main thread, so the runnable
        // can touch fragments and toasts; the 500 ms delay runs the swap after the current
        // navigation callback has returned.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                // Takes everything after the first "token=" up to the end, so trailing parameters
                // are kept: for "...?token=abc&x=1" the stored value is "abc&x=1".
                String token = url.substring(url.indexOf("token=") + 6, url.length());


                SharedPreferences.Editor editor = SP.edit();
                editor.putString("aciToken", token);
                editor.apply();
                // commitAllowingStateLoss lets the swap go through even after state has been
                // saved; if getActivity() returns null here, the exception is caught and reported.
                try {

                    // Show the search fragment
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.frame, new RicercaFragment()).commitAllowingStateLoss();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);

                }

                // handleUri calls in only when something follows "token=", so this is normally
                // true.
                if (token.length() > 0) {
                    try {
                        Toast.makeText(getActivity(), "Login effettuato con successo!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }
                }

            }
        }, 500);


    }

}
