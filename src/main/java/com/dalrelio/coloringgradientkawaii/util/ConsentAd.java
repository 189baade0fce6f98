/*
 * Decides whether ads may be personalized and stores the answer. init loads a saved choice from
 * SharedPreferences and, if there is one, applies it at once. Otherwise it asks the consent SDK
 * for the user's location and shows a non-cancelable dialog to collect the choice when the user
 * is, or may be, in the EEA. Applying a choice sets the application's NPA flag, true only on
 * decline, and fires the optional ConsentCallback. init must run first, since the context and
 * preferences it sets are used by every other step.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.dalrelio.coloringgradientkawaii.MyApplication;
import com.dalrelio.coloringgradientkawaii.R;

public class ConsentAd {

    private static final String PREF_FILE_NAME = "PrefFile";
    /**
     * Stored values for the consent choice. 0 is also the default read back when nothing has been
     * saved, and that is what sends init to the location check.
     */
    private static final int CONSENT_ACCEPTED = 1;
    private static final int CONSENT_DECLINED = 2;
    private static final int CONSENT_NOT_PROVIDED = 0;
    private Context fContext;
    private ConsentCallback consentCallback;
    private SharedPreferences sharedPref;
    private ConsentInformation consentInformation;


    private int consentProvided;

    /**
     * The choice is stored under the package name joined to a resource string, so this needs the
     * fContext that init sets.
     */
    private String getPrefKey() {
        return fContext.getPackageName() + fContext.getString(R.string.consent_pref_key);
    }

    /**
     * Without a callback, a choice still sets the NPA flag, but nobody is told when consent is
     * ready.
     */
    public ConsentAd() {
    }

    public ConsentAd(ConsentCallback consentCallback) {
        this.consentCallback = consentCallback;
    }

    private void checkEEA() {
        // Only show Consent SDK UI if user is in EEA geography.
        consentInformation = ConsentInformation.getInstance(fContext);
        consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        String[] publisherIds = {fContext.getString(R.string.ad_pub_id)};
        // The result arrives asynchronously. Each outcome either fires the callback or shows the
        // dialog.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Outside the EEA no choice is stored and the NPA flag is not touched; only
                    // the callback fires. The location check therefore runs again on the next
                    // init.
                    Log.d("npa", "is NOT EEA");
                    if (ConsentAd.this.consentCallback != null) {
                        ConsentAd.this.consentCallback.onConsentInit();
                    }
                } else {
                    Log.d("npa", "is EEA");
                    showDialog();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update, so the location is unknown: ask.
                showDialog();
            }
        });
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(fContext);
        // The dialog can't be cancelled, so it closes only through closeWindow, which becomes
        // visible only after a choice is made.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_consent_ad);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView textView = dialog.findViewById(R.id.textView);
        final TextView textView2 = dialog.findViewById(R.id.textView2);
        final TextView textViewAccepted = dialog.findViewById(R.id.textViewAccepted);
        final TextView textViewDeclined = dialog.findViewById(R.id.textViewDeclined);
        final Button agreeButton = dialog.findViewById(R.id.agreeButton);
        final Button noAgreeButton = dialog.findViewById(R.id.noAgreeButton);
        final Button closeWindow = dialog.findViewById(R.id.closeWindow);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is saved before it is applied, so later inits skip the dialog and
                // reuse it.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getPrefKey(), CONSENT_ACCEPTED);
                editor.apply();

                initConsent(CONSENT_ACCEPTED);

                // Both choice buttons are hidden so no second choice can be made, and the text
                // switches to the accepted message.
                agreeButton.setVisibility(View.INVISIBLE);
                noAgreeButton.setVisibility(View.INVISIBLE);
                closeWindow.setVisibility(View.VISIBLE);

                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textViewAccepted.setVisibility(View.VISIBLE);
            }
        });

        noAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt(getPrefKey(), CONSENT_DECLINED);
                editor.apply();

                // Declining turns NPA on through initConsent.
                initConsent(CONSENT_DECLINED);

                agreeButton.setVisibility(View.INVISIBLE);
                noAgreeButton.setVisibility(View.INVISIBLE);
                closeWindow.setVisibility(View.VISIBLE);

                textView.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                textViewDeclined.setVisibility(View.VISIBLE);
            }
        });

        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Link handling is set after show so that links inside these texts respond to taps.
        dialog.show();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textViewAccepted.setMovementMethod(LinkMovementMethod.getInstance());
        textViewDeclined.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void init(Context cx) {
        fContext = cx;

        sharedPref = fContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        consentProvided = sharedPref.getInt(getPrefKey(), CONSENT_NOT_PROVIDED);

        // For example, a first run reads 0 and goes to checkEEA. After the user accepts, 1 is
        // saved, and the next init calls initConsent(1) straight away.
        if (consentProvided == CONSENT_NOT_PROVIDED) {
            checkEEA();
        } else {
            initConsent(consentProvided);
        }
    }

    private void initConsent(int provided) {

        // The application context must be a MyApplication, or this cast throws.
        MyApplication app = (MyApplication) fContext.getApplicationContext();
        // Only CONSENT_DECLINED (2) turns NPA on; CONSENT_ACCEPTED (1) turns it off.
        app.setNPA(provided == CONSENT_DECLINED);

        if (this.consentCallback != null) {
            this.consentCallback.onConsentInit();
        }
    }

    /**
     * Fired when consent handling finishes on any path: the saved choice, the non-EEA result or a
     * dialog button.
     */
    public interface ConsentCallback {
        void onConsentInit();
    }

}
