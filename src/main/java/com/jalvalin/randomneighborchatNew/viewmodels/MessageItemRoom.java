/*
 * Carries one room message row together with its views and player, and drives image and video
 * display. loadImage marks the roomMessages row with this messageId as approved, then has Glide
 * load imagePath at 200 by 200 dp into imageView. When a bitmap arrives and the permission check
 * passes, it saves a local copy under the app's Pictures folder and points both the row's message
 * column and imagePath at it. playVideo hands imagePath to the ExoPlayer in player.
 */
package com.jalvalin.randomneighborchatNew.viewmodels;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;

import java.io.File;

public class MessageItemRoom {
	public int id,width,height;
	public int   type,count;
	public String extra,language,title;
	public boolean isRead;
	public String videoPath,nickname,avatar,name,description,userId,url;
	public String imagePath,description2,date;
	/**
	 * loadImage finds the row by messageId, not by imageId.
	 */
	public String time,imageId,text,messageId,roomId,fileName,country;
	public int position;
	/**
	 * playVideo needs a player the caller has already created; it only loads media into it and
	 * starts it.
	 */
	public ExoPlayer player;
	public AppCompatImageView imageView;
	public ContentLoadingProgressBar progressBar;
	public String token;
	// Row values that MessagesFragmentPost sets for the comment rows.
	public Boolean showAvatar;
	public String gender, email, rank, activityLevel, textColor, message, senderEmail, replySenderName, replySenderText;
	public int msgStatus, approved;

	// The row columns as RoomActivity.bindMessageFromCursor and RoomActivityUser.bindMessage
	// fill them; these getters give them their column names.
	public String getEmail() { return fileName; }
	public String getNickName() { return name; }
	public String getGender() { return gender; }
	public int getAge() { return count; }
	public String getRegID() { return language; }
	public String getLocLat() { return extra; }
	public String getLocLong() { return token; }
	public String getAvatar() { return avatar; }
	public String getRank() { return rank; }
	public String getActivitylevel() { return activityLevel; }
	public String getDeviceID() { return userId; }
	public String getMessage() { return message; }


	public static void loadImage(View v, MessageItemRoom imageItem) {
		final Context context = v.getContext();
		try {
			ContentValues values = new ContentValues();
			values.put("approved", "1");
			// Approval is recorded before the load starts, and a failure here is ignored so that
			// the image still loads.
			v.getContext().getContentResolver().update(DataProvider.roomMessagesUri, values, BaseColumns._ID + " =? " , new String[] {imageItem.messageId});
		}
		catch(Exception ex){}
		// Anything thrown while the request starts, such as from a null progressBar or imageView,
		// is dropped without a log.
		try {
			imageItem.progressBar.show();
			final int height = CommonUtilities.dpToPx(200, context);
			// The size is converted from 200 dp to pixels, because override works in pixels.
			final int width = CommonUtilities.dpToPx(200, context);
			Glide.with(context).load(imageItem.imagePath).override(width,height)
					.listener(new RequestListener<Drawable>() {
								   @Override
								   public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
									   imageItem.progressBar.hide();
									   // false keeps Glide's own failure handling on the target.
									   return false;
								   }

								   @Override
								   public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
									   imageItem.progressBar.hide();
									   // storage permissions required per API level before saving the image
									   boolean isEnoughSpace;
									   // Below API 23 nothing is checked; 23 to 29 need read and
									   // write storage; 30 to 32 need read; 33 and up need all
									   // three media permissions. A denial skips only the save.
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
									   // An animated image is no BitmapDrawable and is not saved.
									   if (isEnoughSpace && resource instanceof BitmapDrawable) {
										   final String dirPath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
										   File directory = new File(dirPath);
										   // For example, roomId 12 and imagePath .../img/dog.png
										   // give RandomChat12_<date>_dog.png; when the path has
										   // no separator, the whole path is appended.
										   String fileName = "RandomChat" +imageItem.roomId+ "_";
										   String date = CommonUtilities.getDateString();
										   fileName += date + "_";
										   fileName += imageItem.imagePath.substring(imageItem.imagePath.lastIndexOf(File.separator) + 1);
										   final String filePath = dirPath + fileName;
										   final Bitmap bitmap = (((BitmapDrawable) resource).getBitmap());
										   // A failed save leaves the row and imagePath as they
										   // were.
										   if (!CommonUtilities.saveBitmap(bitmap, directory, fileName)) {
											   return false;
										   }
										   ContentValues cv = new ContentValues();
										   cv.put("message", filePath);
										   // The row's message column and imagePath switch to the
										   // saved copy together.
										   context.getContentResolver().update(DataProvider.roomMessagesUri, cv, BaseColumns._ID + " = ? ", new String[]{String.valueOf(imageItem.messageId)});
										   imageItem.imagePath = filePath;

									   }
									   // false lets Glide show the drawable in imageView.
									   return false;
								   }
							   }

					).into(imageItem.imageView);
		}
		catch(Exception ex){
		}
	}
	/**
	 * Plays imagePath, not videoPath. setMediaItem and then prepare load the item, and
	 * play-when-ready makes playback start once it is buffered; any exception, such as from a null
	 * player, is silently dropped.
	 */
	public static void playVideo(MessageItemRoom imageItem) {
		try {
			MediaItem mediaItem = MediaItem.fromUri(imageItem.imagePath);
			imageItem.player.setMediaItem(mediaItem);
			imageItem.player.setPlayWhenReady(true);
			imageItem.player.prepare();
		}
		catch (Exception ex){
		}
	}
}
