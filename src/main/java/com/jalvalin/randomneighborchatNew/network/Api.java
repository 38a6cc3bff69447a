/*
 * Declares the Retrofit interface the app uses to reach its server scripts for coins and balance,
 * feed posts with comments, likes and reports, profile credit and bulk info, chat styles and
 * purchases, room entry and topic unsubscription. Each path is resolved against the base URL of
 * the Retrofit instance that creates the implementation. Each method only builds a Call, so
 * nothing is sent until the caller runs execute or enqueue. Methods typed with ResponseBody hand
 * back the raw body for the caller to parse; typed results are decoded by the instance's
 * converter.
 */
package com.jalvalin.randomneighborchatNew.network;

import com.jalvalin.randomneighborchatNew.fblikepost.Comment;
import com.jalvalin.randomneighborchatNew.fblikepost.Post;
import com.jalvalin.randomneighborchatNew.profileinfo.MainResponse;
import com.jalvalin.randomneighborchatNew.profileinfo.ProfileUpdateRequest;
import com.jalvalin.randomneighborchatNew.retrofitmodels.AssignStyleRequest;
import com.jalvalin.randomneighborchatNew.retrofitmodels.FetchStyleResponse;
import com.jalvalin.randomneighborchatNew.retrofitmodels.GenericResponse;
import com.jalvalin.randomneighborchatNew.retrofitmodels.ResponseMessageError;
import com.jalvalin.randomneighborchatNew.retrofitmodels.RoomInitialsResponse;
import com.jalvalin.randomneighborchatNew.retrofitmodels.StyleResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api {

    @FormUrlEncoded
    @POST("add_coins.php")
    Call<ResponseBody> addCoins(
            @Field("email") String email,
            @Field("coins") int coins
    );
    /**
     * Text-only post, where post_media is a plain string field, unlike the multipart overload
     * below.
     */
    @FormUrlEncoded
    @POST("create_post.php")
    Call<ResponseBody> createPost(
            @Field("post_desc") String postDesc,
            @Field("post_media") String postMedia,
            @Field("post_type") String postType,
            @Field("post_owner") String postOwner
    );

    /**
     * Multipart overload of the same script for uploading a file: the media part carries its own
     * form name and filename inside MultipartBody.Part, while text values must be wrapped as
     * RequestBody. Its parameters take owner before type, the reverse of the form overload, so
     * arguments cannot be copied positionally from one call to the other.
     */
    @Multipart
    @POST("create_post.php")
    Call<ResponseBody> createPost(
            @Part("post_desc") RequestBody postDesc,
            @Part MultipartBody.Part postMedia,
            @Part("post_owner") RequestBody postOwner,
            @Part("post_type") RequestBody postType
    );

    /**
     * GET appends post_id to the URL as a query parameter, and the JSON array decodes to a list of
     * Comment.
     */
    @GET("get_comments.php")
    Call<List<Comment>> getComments(
            @Query("post_id") int postId  // Using @Query for GET requests
    );



    @FormUrlEncoded
    @POST("add_comment.php")
    Call<ResponseBody> addComment(
            @Field("post_id") int postId,
            @Field("comment_text") String commentText,
            @Field("comment_owner") String commentOwner
    );

       @FormUrlEncoded
    @POST("getProfileInfo.php")
    Call<MainResponse> getUserBulks(
            @Field("sub_email") String subEmail
    );

    @FormUrlEncoded
    @POST("get_posts_mod.php")
    Call<List<Post>> getPosts(
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("like_post_mod.php")
    Call<ResponseBody> likePost(
            @Field("post_id") int postId,
            @Field("action") String action,
            @Field("user_email") String userEmail
    );
    @FormUrlEncoded
    @POST("report_post.php")
    Call<ResponseBody> reportPost(
            @Field("post_id") int postId,
            @Field("report_details") String reportDetails
    );

    /**
     * Sends the request object as the converter-encoded body; Call<Void> discards the reply body,
     * so the caller learns only the HTTP status.
     */
    @POST("update_profile.php")
    Call<Void> updateProfile(@Body ProfileUpdateRequest request);

    @GET("fetchAllStyles.php")
    Call<StyleResponse> fetchAllStyles(@Query("lang") String lang);

    @GET("fetch_user_style.php")
    Call<FetchStyleResponse> fetchUserStyle(@Query("email") String email);

    /**
     * Shares purchase_item.php with purchaseItem below but sends style_id and user_id instead of
     * email, item_id and item_cost, and expects a GenericResponse rather than a raw body.
     */
    @FormUrlEncoded
    @POST("purchase_item.php")
    Call<GenericResponse> purchaseStyle(
            @Field("style_id") int styleId,  // ID of the style to be purchased
            @Field("user_id") String userId
    );

    @FormUrlEncoded
    @POST("user_enter_room_dev_style.php")
    Call<ResponseBody> getStyleId(
            @Field("email")String email,
            @Field("regId")String regId,
            @Field("roomid")String roomid,
            @Field("deviceid")String deviceid
    );

    @POST("assign_style.php")
    Call<GenericResponse> assignUserStyle(
            @Body AssignStyleRequest assignStyleRequest
    );
    /**
     * keeplogin travels as a string field, so the caller chooses its textual form.
     */
    @FormUrlEncoded
    @POST("get_room_initials_withlogin_style.php")
    Call<RoomInitialsResponse>getRoomInitials(
            @Field("myroomid")String roomid,
            @Field("email")String email,
            @Field("regId")String regId,
            @Field("deviceid")String deviceid,
            @Field("keeplogin") String keepLogin);


    @FormUrlEncoded
    @POST("getLikesForPost.php")
    Call<ResponseBody> getLikesDislikes(
            @Field("post_id") int postId
    );

    @FormUrlEncoded
    @POST("get_balance.php")
    Call<ResponseBody> getBalance(
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("purchase_item.php")
    Call<ResponseBody> purchaseItem(
            @Field("email") String email,
            @Field("item_id") int itemId,
            @Field("item_cost") int itemCost
    );

    @FormUrlEncoded
    @POST("unsubscribeByEmail.php")
    Call<ResponseMessageError> unsubscribeFromTopicsByEmail(
            @Field("email") String email
    );
}
