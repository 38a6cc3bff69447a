/*
 * Handles clicks on a dialog, with the behaviour picked by an integer action id fixed when the
 * listener is built. onClick switches on that id. Ids 0 and 8 leave the dialog open, and id 3
 * records which list row was clicked. Every other id closes the dialog with dismiss or cancel,
 * including any id outside 0 to 28, which reaches the default branch. The listener keeps no state
 * besides the id.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.jalvalin.randomneighborchatNew.chatactivities.ChatActivityPrivate;
import com.jalvalin.randomneighborchatNew.chatactivities.RoomActivityUser;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity;
import com.jalvalin.randomneighborchatNew.mymain.MainActivity2;
import com.jalvalin.randomneighborchatNew.mytabs.IncomingMessagesFragment;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileActivity;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.text.SimpleDateFormat;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {


	/**
	 * Selects the branch in onClick. Values 0 to 28 have their own cases; any other value,
	 * negatives included, falls to the default, which dismisses the dialog.
	 */
	public final int actionId;
	
	public ActionDialogClickListener(int actionId) {
		this.actionId = actionId;
	}
	
	@Override
	public  void onClick(DialogInterface dialog, int which) {
		switch(actionId) {
			case 0:
				break
						;
			case 1: {
				int p_mode = CreatePost.postMode;
				dialog.dismiss();
				break
						;
			}
			case 2: {
				int p_mode = CreatePost.postMode;
				dialog.dismiss();
				break
						;
			}
			case 3: {
				// The cast assumes the listener is attached to an AlertDialog; any other
				// DialogInterface throws ClassCastException here. The clicked index is boxed into
				// the list view's tag, so clicking the third row stores 2. The dialog stays open.
				ListView visitListView = ((AlertDialog) dialog).getListView();
				visitListView.setTag(Integer.valueOf(which));
				break
						;
			}
			case 4: {
				boolean action_mode = RoomActivityUser.isInForeground;
				// cancel rather than dismiss, so an OnCancelListener set on the dialog also runs
				// as it closes.
				dialog.cancel();
				break
						;
			}
			case 5: {
				dialog.cancel();
				break
						;
			}
			case 6: {
				boolean action_mode = RoomActivityUser.isInForeground;
				dialog.cancel();
				break
						;
			}
			case 7: {
				boolean action_mode = RoomActivityUser.isInForeground;
				dialog.dismiss();
				break
						;
			}
            
            case 8: {
                  // Like case 0, this case does not close the dialog.
                  int DailyActionNewUserNotifFlag = MainActivity.NONE;
				break
						;
            }
			case 9: {
                  int DailyActionNewUserNotifFlag = MainActivity.NONE;
                  dialog.dismiss();
	              break
						  ;
            }
			case 10: {
        		  dialog.dismiss();
                  break
						  ;
			}
			case 11: {
	              int DailyActionNewUserNotifFlag = MainActivity.NONE;
	              dialog.dismiss();
	              break
						  ;
			}
			case 12: {
                  String user_email = MainActivity2.userEmail;
                  dialog.cancel();
				break
						;
			}
			case 13: {
                  String user_email = MainActivity2.userEmail;
                  dialog.dismiss();
				  break
						  ;
            }
			case 14: {
                  dialog.dismiss();
                  break
						  ;
			}
			case 15: {
        		  dialog.dismiss();
                  break
						  ;
			}
			case 16: {
                  dialog.dismiss();
                  break
						  ;
			}
			case 17: {
                  dialog.dismiss();

                  break
						  ;
			}
			case 18: {
				dialog.cancel();
				break
						;
			}
			case 19: {
				dialog.cancel();
				break
						;
			}
			case 20:{
				// A null dialog is skipped, and any exception thrown by dismiss is caught and
				// dropped so the click handler does not propagate it.
				if(dialog!=null){
					try{
						dialog.dismiss();
					}
					catch (Exception ex){
					}
					break
							;

				}
				break
						;
			}
			case 21:{
				dialog.dismiss();
				break
						;
			}
			case 22:{
				if(dialog!=null){
					try{
						dialog.dismiss();
					}
					catch (Exception ex){
					}
					break
							;
				}
				break
						;
			}
			case 23:{
				if(dialog!=null){
					try{
						dialog.dismiss();
					}
					catch (Exception ex){
					}
					break
							;
				}
				break
						;
			}
			case 24:{
				dialog.cancel();
				break
						;
			}
			case 25:{
				dialog.dismiss();
				break
						;
			}
			case 26: {
				dialog.dismiss();
				break
						;
			}
			case 27: {
				dialog.dismiss();
				break
						;
			}
			case 28: {
				dialog.dismiss();
				break
						;
			}
			// Ids without a case of their own still close the dialog.
			default: {
			dialog.dismiss();
		}
	}
		
	}
	
	private void onDialogAction(DialogInterface dialog, int which) {
	}
}
