package com.jalvalin.randomneighborchatNew.viewmodels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.messeagesfragments.MessagesFragment;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;

import java.io.File;

/**
 * "Open / report" choice on a received image (kind 0) or video (kind 1) row: index 0 opens the
 * file, index 1 reports it to the chat screen and removes the row.
 */
public class ActionDialogListener implements DialogInterface.OnClickListener {
    public final ImageItem item;
    public final MessageItemRoom roomItem;
    public final Context context;
    public final int kind;

    // video row
    public ActionDialogListener(ImageItem item, ImageItem boundItem, Context context) {
        this(item, context, boundItem, 1);
    }

    public ActionDialogListener(ImageItem item, Context context, ImageItem boundItem, int kind) {
        this.item = item;
        this.roomItem = null;
        this.context = context;
        this.kind = kind;
    }

    // room image row (kind 2): the file is the item's imagePath, the row is keyed by messageId
    public ActionDialogListener(MessageItemRoom item, Context context, MessageItemRoom boundItem, int kind) {
        this.item = null;
        this.roomItem = item;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // image rows keep their _id in imageId, video rows in id
        String rowId = roomItem != null ? roomItem.messageId : kind == 1 ? String.valueOf(item.id) : item.imageId;
        if (which == 0) {
            try {
                String path = roomItem != null ? roomItem.imagePath : item.message != null ? item.message : item.imagePath;
                Uri uri = FileProvider.getUriForFile(context, "com.jalvalin.randomneighborchatNew.fileprovider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, kind == 1 ? "video/*" : "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, context.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
            }
        } else {
            if (context instanceof MessagesFragment.OnFragmentInteractionListener) {
                ((MessagesFragment.OnFragmentInteractionListener) context).reportMessage(
                        context.getString(R.string.badImage) + " " + context.getString(R.string.imageID) + ":" + rowId);
            }
            context.getContentResolver().delete(roomItem != null ? DataProvider.roomMessagesUri : DataProvider.messagesUri,
                    "_id= ?", new String[]{rowId});
        }
    }
}
