/*
 * Dialog button listener that submits a member report. It copies the trimmed text from the edit
 * field into the shared result holder, shows a progress dialog, and queues a report request on the
 * app-wide Volley queue. The reply and any failure go to two ResponseToastListener instances that
 * share the same progress dialog, so either one closes it.
 */
package com.jalvalin.randomneighborchatNew.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.util.concurrent.atomic.AtomicReference;

public final class ReportClickListener implements DialogInterface.OnClickListener {

    public final AtomicReference resultHolder;
    public final AppCompatEditText editText;
    public final Context context;
    public final Dialog dialog;
    public final OnLineSubs onLineSubs;
    public final OnLineSubs otherOnLineSubs;
    public final int[] selectedIndexes  ;
    public final String qualifier;


    public ReportClickListener (AtomicReference alertResult, AppCompatEditText editText,
                                Context context, Dialog dprogress, OnLineSubs myOnLineSubs,
                                OnLineSubs otherOnLineSubs, int[] selectedIndexes, String qualifier) {
        this.resultHolder = alertResult;
        this.context = context;
        this.dialog = dprogress;
        this.onLineSubs = myOnLineSubs;
        this.otherOnLineSubs = otherOnLineSubs;
        this.selectedIndexes =selectedIndexes;
        this.qualifier =qualifier;
        this.editText = editText;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {

        String resultValue = editText.getText().toString().trim() ;
        // The request is given the holder itself rather than the string, so the value is set here
        // before the request is built and queued. An empty field stores an empty string.
        resultHolder.set(resultValue);

        CommonUtilities.showProgressDialog(context, dialog, R.string.reportInProgress, 0.5f);
        RequestQueue queue = VolleySingleton.getInstance(context.getApplicationContext()).requestQueue;
        // Type 2 takes ResponseToastListener's default response branch and reads a reportingmember
        // object. Type 3 takes its default error branch.
        ResponseToastListener reportMemberListener = new ResponseToastListener(context, dialog, 2) ;
        ResponseToastListener reportMemberErrorListener = new ResponseToastListener(context, dialog, 3) ;

        queue.add(new CommonUtilities.ReportMemberRequest(reportMemberListener, reportMemberErrorListener,
                onLineSubs, otherOnLineSubs, selectedIndexes, resultHolder, qualifier));



    }
}
