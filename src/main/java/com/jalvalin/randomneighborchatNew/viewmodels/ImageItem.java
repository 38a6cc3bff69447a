/*
 * Carries one chat image's row data and views, and loads the image. loadImage first marks the
 * messages row with this imageId as approved, then shows the progress bar and has Glide fetch the
 * image at 200 by 200 dp into imageView. When the image arrives and the storage check for the API
 * level passes, the bitmap is written under the app's external Pictures folder, and the row's
 * message column and imagePath are pointed at that file. removeImage shows a dialog built by
 * showDialog and deletes the row.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvalin.randomneighborchatNew.OnLineSubs;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.myapp.SocketInstance;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;
import java.util.Locale;

public class ImageItem {
	public int id;
	public String language;
	/**
	 * Glide loads from this; once a copy is saved, loadImage puts the local file path here
	 * instead.
	 */
	public String imagePath;
	/**
	 * Matched against _ID in the messages table by both the approval update and the delete.
	 */
	public String imageId;
	public int position;
	public int itemType;
	public String roomId;
	public ExoPlayer player;
	/**
	 * loadImage uses progressBar and imageView without null checks, so both must be set before it
	 * runs.
	 */
	public AppCompatImageView imageView;
	public ContentLoadingProgressBar progressBar;
	public OnLineSubs subs;
	// columns of a messages row
	public String message;
	public String time;
	public int status;
	public int approved;
	public int mediaType;
	public ImageItem() {
	}
	/**
	 * nickname and imgUrl are accepted but not stored; player and the row columns stay unset.
	 */
	public ImageItem(int id, String imagePath, String nickname, String imgUrl, String imageId, String language, int position,OnLineSubs subs,AppCompatImageView imageView,ContentLoadingProgressBar progressBar,String roomId) {
		this.id = id;
		this.imagePath = imagePath;
		this.imageId = imageId;
		this.language = language;
		this.position = position;
		this.subs = subs;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.roomId = roomId;
	}
	public ImageItem(int id, String imagePath, String language, int position,OnLineSubs subs){
		this.id = id;
		this.imagePath = imagePath;
		this.language = language;
		this.position = position;
		this.subs = subs;
	}

	/**
	 * Fills the same fields as the first constructor except imageView, which stays null;
	 * playerView is not stored.
	 */
	public ImageItem(int id, String imagePath, String nickname, String imgUrl, String imageId, String language, int position,OnLineSubs subs, PlayerView playerView,ContentLoadingProgressBar progressBar,String roomId) {
		this.id = id;
		this.imagePath = imagePath;
		this.imageId = imageId;
		this.language = language;
		this.position = position;
		this.subs = subs;
		this.progressBar = progressBar;
		this.roomId = roomId;
	}
	public static void loadImage(View v, ImageItem imageItem) {
		final Context context = v.getContext();
		try {
			// Approval is written before any download starts, so the row is approved even if the
			// load later fails; an error here is swallowed so that the load still runs.
			ContentValues values = new ContentValues();
			values.put("approved", "1");
			v.getContext().getContentResolver().update(DataProvider.messagesUri, values, BaseColumns._ID + " =? " , new String[] {imageItem.imageId});
		}
		catch(Exception ex){

		}
		try {
			imageItem.progressBar.show();
			// override takes pixels, so the 200 dp box is converted for the screen density before
			// Glide sizes the request.
			final int height = CommonUtilities.dpToPx(200, context);
			final int width = CommonUtilities.dpToPx(200, context);
			Log.d("ImageItem", "imageItem.imgPath:" + imageItem.imagePath);
			Glide.with(context).load(imageItem.imagePath).override(width,height)
					.listener(new RequestListener<Drawable>() {
								   @Override
								   public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									   imageItem.progressBar.hide();
									   // Returning false lets Glide go on with its normal failure
									   // handling on the target.
									   return false;
								   }

								   @Override
								   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									   imageItem.progressBar.hide();
									   // storage permissions required per API level before saving the image
									   boolean isEnoughSpace;
									   // Below API 23 nothing is checked; 23 to 29 need read and
									   // write external storage; 30 to 32 need read; 33 and up
									   // need the audio, image and video read permissions
									   // together. A denial skips only the save, and the image
									   // still shows.
									   int apiVersion = Build.VERSION.SDK_INT;
									   if (apiVersion < Build.VERSION_CODES.M) {
										   isEnoughSpace = true;
									   } else if ((apiVersion >= Build.VERSION_CODES.M) && (apiVersion <= 29)) {
										   int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
										   int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
										   isEnoughSpace = (writePermission == PackageManager.PERMISSION_GRANTED) && (readPermission == PackageManager.PERMISSION_GRANTED);
									   }
									   else if(apiVersion > 29 && apiVersion <=32){
										   int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
										   isEnoughSpace = readPermission == PackageManager.PERMISSION_GRANTED;
									   }
									   else if(apiVersion >=33){
										   int audioReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO);
										   int imagesReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
										   int vaiseoReadPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO);
										   isEnoughSpace = audioReadPermission == PackageManager.PERMISSION_GRANTED
												   && imagesReadPermission == PackageManager.PERMISSION_GRANTED &&
												   vaiseoReadPermission == PackageManager.PERMISSION_GRANTED;
									   }
									   else {
										   isEnoughSpace = false;
									   }
									   if (isEnoughSpace) {
										   final String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
										   File directory = new File(dirPath);
										   // The name joins RandomChat with roomId, the date
										   // string and the last path segment of imagePath, using
										   // underscores. For example, roomId 7 and imagePath
										   // .../pics/cat.jpg give RandomChat7_<date>_cat.jpg. A
										   // path with no separator is appended whole, because
										   // lastIndexOf gives -1.
										   String fileName = "RandomChat" +imageItem.roomId+ "_";
										   String date = CommonUtilities.getDateString();
										   fileName += date + "_";
										   fileName += imageItem.imagePath.substring(imageItem.imagePath.lastIndexOf(File.separator) + 1);
										   Log.d("ImageItem","fileName:"+fileName);
										   final String filePath = dirPath + fileName;
										   Log.d("ImageItem", "filePath:" + filePath);
										   try {
											   // The cast fails for drawables that are not a
											   // BitmapDrawable, such as animated images; the catch
											   // below logs this and nothing is saved.
											   final Bitmap bitmap = (((BitmapDrawable) resource).getBitmap());
											   if (!CommonUtilities.saveBitmap(bitmap, directory, fileName)) {
												   // When saving fails, the row and imagePath are left
												   // as they were, still naming the original source.
												   return false;
											   }
											   ContentValues cv = new ContentValues();
											   cv.put("message", filePath);
											   // From here on, both the row and imagePath name the
											   // local copy.
											   context.getContentResolver().update(DataProvider.messagesUri, cv, BaseColumns._ID + " = ? ", new String[]{String.valueOf(imageItem.imageId)});
											   imageItem.imagePath = filePath;
										   } catch (Exception ex) {
											   Log.e("ImageItem", "Exception:" + ex.getMessage());
										   }

									   }
									   // false lets Glide set the drawable into imageView itself.
									   return false;
								   }
							   }

					).into(imageItem.imageView);
		}
		catch(Exception ex){
			// Setup errors, such as a null progressBar, are only logged; the listener callbacks
			// run later, outside this catch.
			Log.e("ImageItem","Exception:"+ex.getMessage());
		}
	}

	/**
	 * The dialog uses this item's subs, while the row deleted is the one with the passed
	 * imageItem's id.
	 */
	public final void removeImage(View v,ImageItem imageItem) {
		final Context context = v.getContext();
		try {
			String errorMessage = context.getString(R.string.badImage) + " " + context.getString(R.string.imageID)+":"+imageItem.imageId;
			showDialog(context,errorMessage);
			// Dialog.show does not block, so the row is deleted at once, not after the user closes
			// the dialog.
			context.getContentResolver().delete(DataProvider.messagesUri, BaseColumns._ID + "= ?", new String[]{imageItem.imageId});
		}
		catch(Exception ex){}
	}

	public final void showDialog(Context context, String message) {
		Dialog notesDialog = new Dialog(context, R.style.NewDialog);
		notesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog returned by setupDialog replaces the one built above, and the returned dialog
		// is the one shown.
		notesDialog = CommonUtilities.setupDialog(context, notesDialog, Locale.getDefault().getLanguage(), SocketInstance.currentUser,this.subs, message);
		notesDialog.show();
	}
}
