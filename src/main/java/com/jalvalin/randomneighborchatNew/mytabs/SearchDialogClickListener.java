/*
 * Runs the search dialog's filter chain over clones of the OnLineSubs entries in the chat list and
 * shows the matches. Four fragment flags set by SearchOptionCheckedListener turn on the name,
 * gender, age and distance filters, which run in that order. The first enabled filter reads the
 * cloned list, and each later one narrows fragment.searchResults. A stage with no matches shows a
 * toast and returns. A non-empty result calls setupSearchDialog, clears searchRecycler and calls
 * showSearchResults under a lock on the fragment.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SearchDialogClickListener implements View.OnClickListener {

    /**
     * The view fields are the dialog's inputs, read on each click.
     */
    public final AppCompatEditText distanceEditText;
    public final AppCompatEditText ageMaxEditText;
    public final AppCompatEditText ageMinEditText;
    public final AlertDialog dialog;
    public final AppCompatEditText nameEditText;
    public final MainChatListFragment fragment;

    public SearchDialogClickListener(MainChatListFragment fragment, AppCompatEditText nameView,
         AlertDialog dialog, AppCompatEditText minView, AppCompatEditText maxView, AppCompatEditText distanceEditText) {
        this.fragment = fragment;
        this.nameEditText = nameView;
        this.dialog = dialog;
        this.ageMinEditText = minView;
        this.ageMaxEditText = maxView;
        this.distanceEditText = distanceEditText;
    }

    @Override
    public final void onClick(View v) {
        // If none of the four filters is enabled, the click only shows a toast.
        if (!fragment.initialized && !fragment.searching && !fragment.refreshing && !fragment.muted) {
            Toast.makeText(fragment.context, fragment.getString(R.string.PleaseCheckSearchOptions),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Results from earlier clicks are discarded. Every click filters from scratch.
        fragment.searchResults = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<Object> users = fragment.adapter.items;

        // see if we have any results to search
        CopyOnWriteArrayList<Object> liveData = new CopyOnWriteArrayList<>();
        Iterator<Object> students = users.iterator();
        while (students.hasNext()) {
            try {
                Object object = students.next();
                if (object instanceof OnLineSubs) {
                    // Clones are filtered, so the adapter's own entries are never changed.
                    liveData.add(((OnLineSubs) object).clone());
                }
            } catch (Exception e) {
            // do nothing
            }
        }

        if (fragment.initialized) {
            /* make sure name field is not empty */
            if (TextUtils.isEmpty(nameEditText.getText().toString().trim())) {
                Toast.makeText(fragment.context, fragment.getString(R.string.SearchTextMissingName), Toast.LENGTH_LONG).show();
                return;
            } // else compare the strings
            if (liveData.size() > 0) {
                // add found values to searchResults
                for (Object object : liveData) {
                    if (object instanceof OnLineSubs) {
                        OnLineSubs person = (OnLineSubs) object;
                        // The match is a case-sensitive substring test: "Ann" matches "Joanne" but
                        // not "ANNA". Zero matches leave searchResults empty, and later stages
                        // then show a no-data toast.
                        if (person.getNickName().contains(nameEditText.getText().toString().trim())) {
                           fragment.searchResults.add(person);
                        }
                    }
                }
            } else {
                Toast.makeText(fragment.context, fragment.getString(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                // After the dismiss, execution continues. With no data, the final check below
                // finds no results, shows another toast and dismisses again.
                dialog.dismiss();
            }
            // Clearing liveData means no later stage can fall back to the full list once the name
            // filter has run.
            liveData.clear();// clear liveData
        }

        if (fragment.searching) {
            if (fragment.initialized) { // use previous fragment.searchResults as the dataset
                if (fragment.searchResults.size() > 0) { // compare the radio values
                    CopyOnWriteArrayList<Object> betaData = new CopyOnWriteArrayList<>();
                    for (Object object : fragment.searchResults) {
                        if (object instanceof OnLineSubs) {
                            OnLineSubs person = (OnLineSubs) object;
                            // Also case-sensitive, so gender2 "Male" does not match "Female".
                            if (person.getGender().contains(fragment.gender2)) {
                                betaData.add(object);
                            }
                        }
                    }
                    if (betaData.size() > 0) {
                        // A non-empty match set replaces searchResults. An empty one stops the
                        // click here with a toast.
                        fragment.searchResults = betaData;
                    } else {// betaData is empty
                        fragment.searchResults.clear();// clear searchResults fragment
                        Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Gender is the first enabled filter, so it reads the cloned list.
                if (liveData.size() > 0) {
                    for (Object object : liveData) {
                        if (object instanceof OnLineSubs) {
                            OnLineSubs person = (OnLineSubs) object;
                            if (person.getGender().contains(fragment.gender2)) {
                                fragment.searchResults.add(person);
                            }
                        } // compare the radio values
                    }  // add found values to searchResults
                    liveData.clear();// clear all chat user data
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }

        if (fragment.refreshing) {
            /* make sure age field is not empty */
            if (TextUtils.isEmpty(ageMinEditText.getText().toString())) {
                Toast.makeText(fragment.context, fragment.getString(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(ageMaxEditText.getText().toString())) {
                Toast.makeText(fragment.context, fragment.getString(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                return;
            } // else compare the integer values
            int ageMin;
            int ageMax;
            try {
                ageMin = Integer.parseInt(ageMinEditText.getText().toString());
                ageMax = Integer.parseInt(ageMaxEditText.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(fragment.context, fragment.getString(R.string.SearchTextMissingAge), Toast.LENGTH_LONG).show();
                return;
            }
            // An earlier name or gender stage has already produced searchResults, so the age
            // filter narrows those.
            if (fragment.initialized || fragment.searching) { // use previous fragment.searchResults as the dataset
                if (fragment.searchResults.size() > 0) { // compare the integer values
                    CopyOnWriteArrayList<Object> betaData = new CopyOnWriteArrayList<>();
                    for (Object object : fragment.searchResults) {
                        if (object instanceof OnLineSubs) {
                            OnLineSubs person = (OnLineSubs) object;
                            // Both bounds are inclusive: min 18 and max 30 keep ages 18 and 30,
                            // and min above max keeps nobody. Bounds that are not valid ints
                            // were rejected above with a toast.
                            if (person.getAge() >= ageMin
                                    && person.getAge() <= ageMax) {
                                betaData.add(object);
                            }
                        }
                    }
                    if (betaData.size() > 0) {
                        fragment.searchResults = betaData;
                    } else {// betaData is empty
                        fragment.searchResults.clear();// clear searchResults fragment
                        Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                // Age is the first enabled filter, so it filters the cloned list with the same
                // inclusive bounds.
                if (liveData.size() > 0) {
                    for (Object object : liveData) {
                        if (object instanceof OnLineSubs) {
                            OnLineSubs person = (OnLineSubs) object; // compare the integer values

                            if (person.getAge() >= ageMin
                                    && person.getAge() <= ageMax) {
                                fragment.searchResults.add(person);
                            }
                        }
                    }  // add found values to searchResults
                    liveData.clear(); // clear liveData
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }
        if (fragment.muted) {
            /* make sure distance field is not empty */
            if (TextUtils.isEmpty(distanceEditText.getText().toString())) {
                Toast.makeText(fragment.context, fragment.getString(R.string.SearchTextMissingDistance), Toast.LENGTH_LONG).show();
                return;
            } // else compare the integer values
            // Any earlier enabled stage means the distance filter narrows searchResults.
            if (fragment.initialized || fragment.searching || fragment.refreshing) { // use previous fragment.searchResults as the dataset
                if (fragment.searchResults.size() > 0) { // compare the value of distance
                    CopyOnWriteArrayList<Object> betaData = new CopyOnWriteArrayList<>();
                    // parsing errors are caught below
                    try {
                        for (Object object : fragment.searchResults) {
                            if (object instanceof OnLineSubs) {
                                // Distance is measured from the user's last location fix
                                // (userLocLat/userLocLong). A "No GPS" result leaves that person out.
                                String result = MainChatListFragment.distance(MainChatListFragment.userLocLat, MainChatListFragment.userLocLong,
                                        ((OnLineSubs) object).getLocLat(), ((OnLineSubs) object).getLocLong());
                                if (!result.equals("No GPS")) {
                                    // Keeps people whose computed distance is at or below the
                                    // entered value: entering 5 keeps a result of "4.2" and drops
                                    // "7.0".
                                    if (Double.parseDouble(result) <= Double.parseDouble(distanceEditText.getText().toString())) {// distance criteria met
                                        betaData.add(object); // add to betaData
                                    }
                                }
                            }
                        }
                        if (betaData.size() > 0) {
                            fragment.searchResults = betaData;
                        } else {// betaData is empty
                            fragment.searchResults.clear();// clear searchResults fragment
                            Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoDataNoGPS),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure on either number ends the click with the no-GPS toast
                        // and closes the dialog.
                        Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        return;
                    }
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (liveData.size() > 0) {
                    // Distance is the only enabled filter here, so it reads the cloned list.
                    fragment.searchResults.clear();// clear previous search results data
                    // parsing errors are caught below
                    try {
                        for (Object object : liveData) {
                            if (object instanceof OnLineSubs) {

                                // Distance again runs from the user's last fix. A "No GPS" result
                                // leaves that person out.
                                String result = MainChatListFragment.distance(MainChatListFragment.userLocLat, MainChatListFragment.userLocLong,
                                        ((OnLineSubs) object).getLocLat(), ((OnLineSubs) object).getLocLong());
                                if (!result.equals("No GPS")) {
                                    // distance criteria met
                                    if (Double.parseDouble(result) <= Double.parseDouble(distanceEditText.getText().toString())) {
                                        fragment.searchResults.add((OnLineSubs) object); // add to fragment.searchResults
                                    }
                                }
                            }
                        }
                        liveData.clear();// clear liveData
                        // If nobody is in range or has a location, a toast shows and the dialog
                        // stays open.
                        if (fragment.searchResults.size() == 0) {
                            Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoDataNoGPS),
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoDataNoGPS), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    Toast.makeText(fragment.context, fragment.getString(R.string.NoDataFound), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        }

        // Reached only when no stage returned early. searchResults then holds the output of the
        // last enabled stage.
        if (fragment.searchResults.size() > 0) {
            // The lock is on the fragment object, the same monitor that ChatListTaskRunnable mode
            // 6 holds while posting its list.
            synchronized (fragment) {
                fragment.setupSearchDialog();
                fragment.searchRecycler.removeAllViews();
                fragment.showSearchResults();
                }
        } else {
            Toast.makeText(fragment.context, fragment.getString(R.string.SearchResultNoData), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }
}
