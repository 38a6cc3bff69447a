package com.jalvalin.randomneighborchatNew.messeagesfragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

/**
 * KINDS 0 (IMAGE) AND 1 (VIDEO) EXPECT owner TO BE A MessagesFragment AND target TO BE A CURSOR
 * ON THE CLICKED ROW, WHICH IS KEPT AS A COPY OF THAT ROW. ANY OTHER KIND EXPECTS A TrackSelectionDialogBuilder AND A
 * TrackSelectionView. BOTH FIELDS ARE PLAIN OBJECTS, SO A WRONG PAIR FAILS ONLY AT THE CAST.
 */
public final class MessageDialogClickListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int kind;


    public MessageDialogClickListener(int kind, Object owner, Object ttarget) {
        this.kind = kind;
        this.owner = owner;
        // A cursor is copied at its clicked row, so a rebind that moves the list's cursor while
        // the dialog is open does not change the row that the chosen action reads.
        target = ttarget instanceof Cursor ? CommonUtilities.copyRow((Cursor) ttarget) : ttarget;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

            switch (kind){
                case 0:
                    MessagesFragment messagesFragment = (MessagesFragment)owner;
                    final Cursor cursorimage = (Cursor)target;
                    // which IS THE INDEX INTO THE OPTIONS ARRAY BUILT BY MessageItemClickListener.
                    switch (which){
                        case 0:
                            try {
                                String message = cursorimage.getString(cursorimage.getColumnIndex("message"));
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                File file = new File(message);
                                Uri uri = FileProvider.getUriForFile(messagesFragment.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                                intent.setDataAndType(uri, "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                messagesFragment.startActivity(intent);

                            } catch (Exception e) {

                                Toast.makeText(messagesFragment.getActivity(), messagesFragment.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                            }

                            break;
                        case 1:  // REPORT THE IMAGE, THEN REMOVE IT

                            // _id IS READ ONCE, SO THE REPORT TEXT AND THE DELETE USE THE SAME
                            // VALUE. FOR _id 42, THE TEXT IS THE badImage STRING, A SPACE, THE
                            // imageID STRING, THEN ":42". THE "_id= ?" SELECTION BINDS THE ID AS
                            // AN ARGUMENT AND REMOVES ONLY THAT ROW FROM messagesUri.
                            String idMessage = cursorimage.getString(cursorimage.getColumnIndex("_id"));
                            messagesFragment.listener.reportMessage(messagesFragment.getActivity().getString(R.string.badImage)
                                    + " " + messagesFragment.getActivity().getString(R.string.imageID) + ":" + idMessage);
                            // does not care if successful

                           messagesFragment.getActivity()
                                    .getContentResolver()
                                    .delete(DataProvider.messagesUri, "_id= ?", new String[]{idMessage});



                            break;
                    }



                    break;

                case 1:
                    MessagesFragment messagesFragment1 = (MessagesFragment)owner;

                    final Cursor cursoralltrash = (Cursor)target;
                    // SAME LAYOUT AS KIND 0: INDEX 0 PLAYS THE VIDEO, INDEX 1 REPORTS AND DELETES.
                    switch (which) {
                        case 0:
                            try {
                                Intent playvideointent = new Intent(android.content.Intent.ACTION_VIEW);
                                File videofile = new File(cursoralltrash.getString(cursoralltrash.getColumnIndex("message")));
                                Uri videouri = FileProvider.getUriForFile(messagesFragment1.getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", videofile);

                                playvideointent.setDataAndType(videouri,"video/*");

                                playvideointent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                messagesFragment1.startActivity(playvideointent);
                            } catch (Exception e){


                                Toast.makeText(messagesFragment1.getActivity(), messagesFragment1.getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                            }

                            break;
                        case 1:  // REPORT THE VIDEO, THEN REMOVE IT

                            // THE REPORT TEXT IS THE badVideo STRING, A SPACE, THE videoID STRING,
                            // ":" AND THE _id. THE DELETE THAT FOLLOWS RUNS EVEN IF THE REPORT DID
                            // NOT GO THROUGH.
                            String idMessage = cursoralltrash.getString(cursoralltrash.getColumnIndex("_id"));
                            messagesFragment1.listener.reportMessage(messagesFragment1.getActivity().getString(R.string.badVideo)
                                    + " " + messagesFragment1.getActivity().getString(R.string.videoID) + ":" + idMessage);
                            // does not care if successful
                            messagesFragment1.getActivity()
                                    .getContentResolver()
                                    .delete(DataProvider.messagesUri, "_id= ?", new String[]{idMessage});


                            break;
                    }



                    break;
                default:

                    // ANY OTHER KIND IS A TRACK SELECTION DIALOG'S BUTTON: media3's
                    // TrackSelectionDialogBuilder applies the view's selection itself, so only
                    // the dialog is closed here.
                    TrackSelectionDialogBuilder trackSelectionDialogBuilder = (TrackSelectionDialogBuilder) owner;

                     TrackSelectionView view = (TrackSelectionView) target ;

                     dialog.dismiss();
                    break;

            }
        }
    }
