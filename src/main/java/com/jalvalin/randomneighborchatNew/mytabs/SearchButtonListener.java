/*
 * Validates the fragment's search form and sends one POST search request. Four fragment flags each
 * switch on one criterion: initialized for the name, searching for searchCity (taken from
 * f.gender2), refreshing for the min and max age fields, and muted for the distance field. A
 * criterion that is switched off gets a default, either "" or the range 18 to 100. The chosen
 * values are stored on the fragment, copied into locals and sent as form parameters, with results
 * going to callback mode 3 and failures to mode 4.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

//This class implements searching Listener of MainChatList Fragment class.
public final class SearchButtonListener implements View.OnClickListener {
    public final MainChatListFragment f;
    /**
     * Each field is read on every click rather than at construction, so edits made after the
     * listener is attached are seen.
     */
    public final AppCompatEditText nameField;
    public final AppCompatEditText minAgeField;
    public final AppCompatEditText maxAgeField;
    public final AppCompatEditText distanceField;

    public SearchButtonListener(MainChatListFragment fragment, AppCompatEditText nameField, AppCompatEditText minAgeField, AppCompatEditText maxAgeField, AppCompatEditText distanceField) {
        f = fragment;
        this.nameField = nameField;
        this.minAgeField = minAgeField;
        this.maxAgeField = maxAgeField;
        this.distanceField = distanceField;
    }

    @Override
    public final void onClick(View v) {
        // At least one of the four flags must be set; with all four off, a toast asks the user to
        // check the options and nothing is sent.
        if (!f.initialized && !f.searching && !f.refreshing && !f.muted) {
            Toast.makeText(f.context, f.getString(R.string.PleaseCheckSearchOptions), Toast.LENGTH_LONG).show();
        } else {
            f.searchResults = new CopyOnWriteArrayList<>();
            if (f.initialized) {
                // The name is trimmed, so whitespace-only input such as "  " counts as missing and
                // aborts before any request. The trimmed text is what gets stored.
                if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
                    Toast.makeText(f.context, f.getString(R.string.SearchTextMissingName), Toast.LENGTH_LONG).show();
                    return;
                }
                f.searchName = nameField.getText().toString().trim();
            } else {
                f.searchName = "";
            }
            if (f.searching) {
                f.searchCity = f.gender2;
            } else {
                f.searchCity = "";
            }
            if (f.refreshing) {
                // The age fields are only checked for emptiness, never parsed. Min "25" and max
                // "40" go out as searchcountry "25" and searchstate "40", and with the flag off
                // the values are "18" and "100".
                if (TextUtils.isEmpty(minAgeField.getText().toString())) {
                    Toast.makeText(f.context, f.getString(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(maxAgeField.getText().toString())) {
                    Toast.makeText(f.context, f.getString(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                    return;
                }
                f.searchCountry = minAgeField.getText().toString();
                f.searchState = maxAgeField.getText().toString();
            } else {
                f.searchCountry = "18";
                f.searchState = "100";
            }
            if (f.muted) {
                // The distance text is sent unparsed as searchtag.
                if (TextUtils.isEmpty(distanceField.getText().toString())) {
                    Toast.makeText(f.context, f.getString(R.string.SearchTextMissingDistance), Toast.LENGTH_LONG).show();
                    return;
                }
                f.searchTag = distanceField.getText().toString();
            } else {
                f.searchTag = "";
            }
            // Values are copied into effectively final locals because the anonymous request below
            // reads them later in getParams, so the request uses the values from this click.
            String gendersearch = MainChatListFragment.gender;
            String prefsregid = MainChatListFragment.regId;
            String searchname = f.searchName;
            String searchcity = f.searchCity;
            String searchcountry = f.searchCountry;
            String searchstate = f.searchState;
            String searchtag = f.searchTag;
            String Country = MainChatListFragment.userLocLat;
            String City = MainChatListFragment.userLocLong;
            // Both callback modes 3 and 4 call hideLoading, so this message is removed on success
            // and on failure.
            f.showLoadingMessage(R.string.searching);
            // Emptied again just before the request is queued, so mode 3 appends its results to a
            // fresh list.
            f.searchResults = new CopyOnWriteArrayList<>();
            // The request goes through the shared queue, with mode 3 parsing the results and mode
            // 4 handling any network error.
            VolleySingleton.getInstance(f.context.getApplicationContext()).requestQueue.add(new StringRequest(
                    Request.Method.POST,
                    MainChatListFragment.GET_QSEARCH_SOCIAL,
                    new MainChatListCallbacks(f,3),
                    new MainChatListCallbacks(f,4)
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("gender", gendersearch);
                    params.put("regid", prefsregid);
                    params.put("searchname", searchname);
                    params.put("searchcity", searchcity);
                    params.put("searchcountry", searchcountry);
                    params.put("searchstate", searchstate);
                    params.put("searchtag", searchtag);
                    params.put("Country", Country);
                    params.put("City", City);
                    return params;
                }
            });
        }
    }
}
