/*
 * Dispatches the clicks of the broadcast dialogs on a MainChatListFragment by the action given at
 * construction: 2 stores the clicked index, 1 finishes the activity, 0 sends the typed broadcast,
 * and any other value shows the fragment's interstitial ad. Sending stores the message in the
 * local broadcast table first. It then queues a network request whose listeners use the new row id
 * to match or delete that row.
 */
package com.jalvalin.randomneighborchatNew.mytabs;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.AlertDialogManager;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;
import com.jalvalin.randomneighborchatNew.services.GCMIntentService;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

public final class BroadcastDialogListener implements DialogInterface.OnClickListener {

    private final MainChatListFragment fragment;
    private final int action;

    public BroadcastDialogListener(MainChatListFragment fragment,int action){
        this.action=action;
        this.fragment=fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (action){

            case 2: {
                //Store the selected choice
                fragment.pendingCount=which;
                break;
            }
            case 1: {
                //Close the activity
                fragment.requireActivity().finish();
                break;
            }
            case 0: {
                //Send Broadcast

                MainChatListFragment fragment=this.fragment;
                final String msg = fragment.messageInput.getText().toString().trim();

                // Blank or whitespace-only input stops here with a toast, before any row is
                // written.
                if (!msg.equals("") && !fragment.messageInput.getText().toString().equals(null)) {

                    // The bad-word check runs on the trimmed text with single and double quotes
                    // removed, so quotes around a word don't hide it. A match shows an alert and
                    // nothing is stored or sent.
                    if (!CommonUtilities.containsBadWord(fragment.context,fragment.messageInput.getText().toString().trim().replace("'", "").replace("\"", ""))) {
                        fragment.showLoadingMessage(R.string.br_DialogSending);
                        ContentValues value = new ContentValues();
                        // The raw, untrimmed input is stored, not the text that was checked.
                        value.put("broadcastcontent", fragment.messageInput.getText().toString());//The broadcast id will be the inserted broadcast message id at our db
                        Uri uri = fragment.context.getContentResolver().insert(DataProvider.broadcastMsgsUri, value);
                        String broadcastId = "";
                        if (uri != null){
                            String uriString=uri.toString();
                            // The prefix is 68 characters, so substring(68) keeps only the
                            // row id, e.g. ".../broadcastmsgs/17" gives "17". Changing the
                            // provider authority or path means changing 68. If insert returns null
                            // or another URI, broadcastId stays empty.
                            if(uriString.startsWith("content://com.jalvalin.randomneighborchatNew.provider/broadcastmsgs/"))
                                broadcastId = uriString.substring(68);
                        }

                        // The one-element array gives BroadcastAnswerListener a mutable int,
                        // starting at 0, that stays reachable through this reference.
                        int[] counter = new int[1];
                        RequestQueue queue = VolleySingleton.getInstance(fragment.context).requestQueue;
                        // The error listener with action 1 reaches BlockResponseListener's error
                        // branch, which deletes the local row whose _id is broadcastId.
                        Request<String> request = new MainChatListFragment$22(
                                fragment,
                                new com.jalvalin.randomneighborchatNew.mytabs.BroadcastAnswerListener(fragment,counter, broadcastId),
                                new BlockResponseListener(fragment,broadcastId,1),broadcastId
                        );
                        // Each attempt waits retryTimeoutMs, with one retry. Volley's backoff
                        // multiplier of 1.0 doubles the timeout for the retry, e.g. 5000 ms then
                        // 10000 ms. With caching off, the reply is never taken from or stored in
                        // Volley's cache.
                        request.setRetryPolicy(new DefaultRetryPolicy(GCMIntentService.retryTimeoutMs, 1, 1.0f));
                        request.setShouldCache(false);
                        queue.add(request);
                    } else {
                        AlertDialogManager.showAlert(fragment.context, fragment.getString(R.string.badWord), fragment.getString(R.string.badwordDetected));
                    }
                } else {
                    Toast.makeText(fragment.context, fragment.context.getResources().getString(R.string.br_ContentEmpty), Toast.LENGTH_LONG).show();
                }
                break;
            }
            default: {
                //Show the ad

                MainChatListFragment fragment=this.fragment;
                // Any action other than 0, 1 or 2 lands here; interstitialAd is used without a
                // null check, so it must already be loaded.
                fragment.interstitialAd.show(fragment.requireActivity(),fragment);
                break;
            }
        }
    }
}
