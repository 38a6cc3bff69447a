/*
 * Runs the ad-consent screen and stores the result under "sharedprefads", where the favorites
 * fragment's readAdPreference reads the same keys. onCreate sets the layout, binds the list and
 * two buttons, then sends one consent-info request. If the location is in the EEA or unknown, it
 * stores notInEEA false, copies a known PERSONALIZED or NON_PERSONALIZED status into
 * personalizedAds, and fills the provider list so Yes or No can set both the flag and the SDK
 * status. Outside the EEA it stores notInEEA true and shows a dialog whose OK closes the activity.
 * A failed request is handled like the EEA case.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;


public class ConsentForEEA extends AppCompatActivity {

    /**
     * These three views are null until bindViews runs, and populateProviderList uses all of them.
     */
    public ListView providerList;
    public Button yesButton;
    public Button noButton;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout; before
     * that every field would be null.
     */
    public final void bindViews() {
        providerList = (ListView) findViewById(R.id.lv_Adproviders);
        yesButton = (Button) findViewById(R.id.btn_adProvider_yes);
        noButton = (Button) findViewById(R.id.btn_adProvider_no);
    }

    public void requestConsentInfo() {
        // One publisher id, put into an array because requestConsentInfoUpdate takes an array of
        // ids.
        String publisherid0 = "pub-################";

        String[] publisherids = {publisherid0};

        // The listener is called back later, after the request succeeds or fails, so the screen
        // stays empty until then.
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherids, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(final ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                if (ConsentInformation.getInstance(ConsentForEEA.this).isRequestLocationInEeaOrUnknown()) {
                    // Mode 0 is Context.MODE_PRIVATE; false here makes readAdPreference check
                    // personalizedAds.
                    getSharedPreferences("sharedprefads", 0).edit().putBoolean("notInEEA",false).apply();

                    // Only a known status is copied; an UNKNOWN status leaves personalizedAds as
                    // stored, and readAdPreference treats a missing value as true.
                    if(consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED){
                        switch (consentStatus) {
                            case PERSONALIZED:
                                getSharedPreferences("sharedprefads", 0).edit().putBoolean("personalizedAds", true).apply();
                                break;
                            case NON_PERSONALIZED:
                                getSharedPreferences("sharedprefads", 0).edit().putBoolean("personalizedAds", false).apply();
                                break;
                            case UNKNOWN:
                                break;
                        }
                    }
                    // The list is shown for every status, so a user who already chose can change
                    // the choice.
                    showProviderChoices(ConsentForEEA.this);
                }else{
                    // With notInEEA true, readAdPreference allows personalized ads whatever
                    // personalizedAds holds.
                    getSharedPreferences("sharedprefads", 0).edit().putBoolean("notInEEA",true).apply();
                    AlertDialog.Builder dlgAlert =new AlertDialog.Builder(ConsentForEEA.this,R.style.MyDialogTheme);

                    dlgAlert.setMessage(getResources().getString(R.string.NotEEA_Content));
                    dlgAlert.setTitle(getResources().getString(R.string.NotEEA_Header));
                    // Not cancelable, so the activity closes only through the OK button's
                    // finish().
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ConsentForEEA.this.finish();
                        }
                    });
                    AlertDialog dlgAlert1 = dlgAlert.create();
                    dlgAlert1.show();

                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // On this callback the location is unknown, so "notInEEA" is set to false and
                // the user is offered the choice.
                getSharedPreferences("sharedprefads", 0).edit().putBoolean("notInEEA", false).apply();
                // Offers the same Yes/No choice as the in-EEA path.
                showProviderChoices(ConsentForEEA.this);
            }
        });
    }

    /**
     * A static entry point that just calls populateProviderList on the given activity.
     */
    public static void showProviderChoices(ConsentForEEA cfe) {
        cfe.populateProviderList();
    }

    public final void populateProviderList() {
        ArrayList<AdProvider> list = new ArrayList<>();
        // Copies each provider held by ConsentInformation into a new list for the adapter.
        for (AdProvider p : ConsentInformation.getInstance(this).getAdProviders()) {
            list.add(p);
        }
        // Each row uses adprovider_item, with the provider's name placed in adProviderName.
        final AdProviderAdapter adapter = new AdProviderAdapter(this, R.layout.adprovider_item, R.id.adProviderName, list);
        providerList.setAdapter(adapter);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The local flag and the status passed to setConsentStatus() are set together so they stay in
                // step. The fragment reads the flag only when its view is set up, so the choice
                // shows on a later launch.
                getSharedPreferences("sharedprefads", 0).edit().putBoolean("personalizedAds", true).apply();
                ConsentInformation.getInstance(ConsentForEEA.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                Toast.makeText(ConsentForEEA.this,R.string.plzRestart,Toast.LENGTH_LONG).show();
                ConsentForEEA.this.finish();
            }
        });
        // Same as the Yes button, but stores false and NON_PERSONALIZED.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSharedPreferences("sharedprefads", 0).edit().putBoolean("personalizedAds", false).apply();
                ConsentInformation.getInstance(ConsentForEEA.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                Toast.makeText(ConsentForEEA.this,R.string.plzRestart,Toast.LENGTH_LONG).show();
                ConsentForEEA.this.finish();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before bindViews so its findViewById calls find the list and buttons.
        setContentView(R.layout.adprovider_form);


        bindViews();
        // Runs after bindViews because the callbacks end in populateProviderList, which uses the
        // bound views.
        requestConsentInfo();
    }
}
