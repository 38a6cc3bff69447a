/*
 * Handles clicks on the post screen, with the constructor's kind choosing the action: kind 0 and
 * kind 1 each show the statistics loader and queue a POST with the post's identifiers on the
 * shared Volley queue, while any other kind opens the post's local media file in an outside
 * viewer. Each request hands its results to PostActivityCallbacks objects built with fixed codes,
 * so those codes must stay in step with the cases PostActivityCallbacks handles.
 */
package com.jalvalin.randomneighborchatNew.chatactivities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jalvalin.randomneighborchatNew.R;
import com.jalvalin.randomneighborchatNew.network.VolleySingleton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance serves one button, so the kind passed in must match the action meant for that view.
 */
public final class PostClickListener implements View.OnClickListener {
	public final int kind;
	public final PostActivityNew post;

	public PostClickListener(PostActivityNew post, int kind) {
		this.kind = kind;
		this.post = post;
	}

	@Override
	public final void onClick(View view) {
		PostActivityNew post = this.post;
		switch(kind) {
			case 0: {
				// The loader is only shown here; hiding it again is left to the callbacks.
				post.statisticsLoader.setVisibility(View.VISIBLE);
				RequestQueue queue = VolleySingleton.getInstance(post.getApplicationContext()).requestQueue;

				Map<String, String> postParams1 = new HashMap<>();
				postParams1.put("postid", post.postId);
				postParams1.put("sub_email", post.subEmail);
				postParams1.put("postowner", post.postOwner);

				// Codes 2 and 3 tell PostActivityCallbacks which handlers to run for this
				// follow-status request.
				PostActivityNew$2 jsonObjectRequest1 =
						new PostActivityNew$2(Request.Method.POST,
								"https://chat-backend.example/gcm_server_php/getPostFollowStatus.php", new JSONObject(postParams1),
								new PostActivityCallbacks(post, 2),
								new PostActivityCallbacks(post, 3));
				queue.add(jsonObjectRequest1);
				break;
			}
			case 1: {
				post.statisticsLoader.setVisibility(View.VISIBLE);
				RequestQueue queue = VolleySingleton.getInstance(post.getApplicationContext()).requestQueue;
				Map<String, String> postParams2 = new HashMap<>();
				postParams2.put("postid", post.postId);
				postParams2.put("sub_email", post.subEmail);

				PostActivityNew$1 jsonObjectRequest2 =
						new PostActivityNew$1(Request.Method.POST,
								"https://chat-backend.example/gcm_server_php/getPostLikesDisLikesAndSubStatus.php", new JSONObject(postParams2),
								new PostActivityCallbacks(post, 4),
								new PostActivityCallbacks(post, 5));

				queue.add(jsonObjectRequest2);
				break;
			}
			default: {
				try {
					// A postType that is not a number throws NumberFormatException and ends in the
					// toast; a number other than 0 or 1 does nothing.
					switch(Integer.parseInt(post.postType)) {
						case 0:
							Intent i = new Intent();
							i.setAction(Intent.ACTION_VIEW);
							// getUriForFile throws if the file lies outside the provider's
							// configured paths, which is also caught below.
							i.setDataAndType(FileProvider.getUriForFile(post, "com.jalvalin.randomneighborchatNew.fileprovider", new File(post.iconPath)), "image/*");
							// Without this flag the outside viewer could not read the content URI.
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							post.startActivity(i);
							break;
						case 1:
							Uri u = FileProvider.getUriForFile(post, "com.jalvalin.randomneighborchatNew.fileprovider", new File(post.iconPath));
							i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(u, "video/*");
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							post.startActivity(i);
							break;
					}
				} catch (Exception e) {
					Toast.makeText(post, R.string.postnotloaded, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
