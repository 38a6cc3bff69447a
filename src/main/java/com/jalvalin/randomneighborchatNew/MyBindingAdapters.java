/*
 * Static data-binding adapters that fill chat views from layout attributes: they parse numeric
 * codes, compare strings with string resources, and pick drawables, colors or files that Glide
 * loads into the target view. Most adapters wrap parsing and loading in try blocks that swallow
 * failures, so bad input leaves the view as it was instead of breaking the binding. bindUserName
 * layers its text colors in a fixed order of precedence. bindProfilePicture tries a
 * content-provider row, then a local file, then a remote image, and finally bindAvatar's bundled
 * avatars.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jalvalin.randomneighborchatNew.mydata.DataProvider;
import com.jalvalin.randomneighborchatNew.stylename.StyleDataHolder;
import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import com.jalvalin.randomneighborchatNew.viewmodels.ImageItem;
import com.jalvalin.randomneighborchatNew.viewmodels.ReplyItem;
import com.vanniktech.emoji.EmojiTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class MyBindingAdapters {


    @BindingAdapter("resourceImage")
    public static void bindResourceImage(AppCompatImageView imageView, String stringId) {
        Context context = imageView.getContext();

        try {
            // stringId holds a resource number as text; a null or non-numeric value throws here
            // and the catch leaves the image untouched.
            int id = Integer.parseInt(stringId);

            Glide.with(context)
                    .load(CommonUtilities.getImageResource(id, context))
                    .into(imageView);
        } catch (Exception e) {

        }

    }


    /**
     * Picks an avatar from profilePicPath when it parses as a number, passing it to
     * CommonUtilities.getAvatarResource (for example "3" becomes id 3). When parsing or loading
     * fails, it falls back to the bundled male or female avatar by userGender. Any other gender,
     * or a null one (whose equals call throws and is caught), leaves the view unchanged.
     * bindProfilePicture also calls this directly as its local fallback.
     */
    @BindingAdapter(value = {"mContet", "userGender", "profilePicPath"})
    public static void bindAvatar(Context mContext, String userGender, CircleImageView profilePic, String profilePicPath) {
        try {
            int id = Integer.parseInt(profilePicPath);

            Glide.with(mContext)
                    .load(CommonUtilities.getAvatarResource(id, mContext))
                    .into(profilePic);
        } catch (Exception e2) {
            try {
                if (userGender.equals("Male")) {
                    Glide.with(mContext)
                            .load(R.drawable.avatar_male)
                            .into(profilePic);
                } else if (userGender.equals("Female")) {
                    Glide.with(mContext)
                            .load(R.drawable.avatar_female)
                            .into(profilePic);
                }

            } catch (Exception e) {

            }


        }

    }

    /**
     * Sets the text, then the color from a string such as "#FF0000" parsed by Color.parseColor; an
     * unparsable color keeps the current one. Each step has its own try, so one failure does not
     * skip the later steps.
     */
    @BindingAdapter(value = {"mSenderNameTv", "mSenderNameTvColor", "mLinkfixView"})
    public static void bindMessageText(EmojiTextView mEmojiSenderNameTv, String mSenderName, String mSenderNameTvColor, String mLinkfixView) {

        try {

            mEmojiSenderNameTv.setText("" + mSenderName);

        } catch (Exception e) {

        }

        try {

            mEmojiSenderNameTv.setTextColor(Color.parseColor(mSenderNameTvColor));
        } catch (Exception e2) {
        }
        try {
            // Links become clickable only when mLinkfixView equals this fixed token; any other
            // value, or null (caught), leaves plain text.
            if ((mLinkfixView.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) == true) {
                Linkify.addLinks(mEmojiSenderNameTv, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            }
        } catch (Exception e5) {

        }
    }

    /**
     * The name color follows a precedence: a rank 1 or 2 color wins, then an activity level 2 or 3
     * color, and only if neither applied does the custom color string. For example, rank "1" with
     * activity "3" gives rankOneName, and rank "3" with activity "2" gives mediumActiveName. Rank
     * "3" with activity "1" falls through to mSenderNameTvColor.
     */
    @BindingAdapter(value = {"mSenderNameTv", "mSenderNameTvColor", "mLinkfixView", "rankData", "activeData", "senderStataNameColorsv2"})
    public static void bindUserName(EmojiTextView mEmojiSenderNameTv, String mSenderName, String mSenderNameTvColor, String mLinkfixView, String rankData, String activeData, String senderStataNameColorsv2) {

        Context context = mEmojiSenderNameTv.getContext();
        try {

            mEmojiSenderNameTv.setText(mSenderName);

        } catch (Exception e) {

        }

        // rank and activity colors take precedence over the custom name color
        boolean isActiveForName = true;

        try {

            // Null or non-numeric rankData throws into the catch with isActiveForName still true,
            // so the activity and custom colors can still apply.
            if (Integer.parseInt(rankData) == 1) {
                mEmojiSenderNameTv.setTextColor(ContextCompat.getColor(mEmojiSenderNameTv.getContext(), R.color.rankOneName));
                isActiveForName = false;
            } else if (Integer.parseInt(rankData) == 2) {
                mEmojiSenderNameTv.setTextColor(ContextCompat.getColor(context, R.color.rankTwoName));
                isActiveForName = false;
            }
        } catch (Exception e2) {

        }
        try {


            // Changes the color only while isActiveForName is still true, so a rank color set
            // above is never overwritten.
            if (Integer.parseInt(activeData) == 2) {
                if (isActiveForName == true) {
                    mEmojiSenderNameTv.setTextColor(ContextCompat.getColor(context, R.color.mediumActiveName));
                    isActiveForName = false;
                }
            } else if (Integer.parseInt(activeData) == 3) {
                if (isActiveForName == true) {
                    isActiveForName = false;
                    mEmojiSenderNameTv.setTextColor(ContextCompat.getColor(context, R.color.highActiveName));
                }
            }

        } catch (Exception e) {

        }
        // The custom color applies only when neither a rank color nor an activity color was set.
        if (isActiveForName == true) {
            try {
                mEmojiSenderNameTv.setTextColor(Color.parseColor(mSenderNameTvColor));
            } catch (Exception e2) {
            }

        }
        try {
            if ((mLinkfixView.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) == true) {
                Linkify.addLinks(mEmojiSenderNameTv, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            }
        } catch (Exception e5) {

        }
        // Runs after every color step, so whatever applyNameStyle changes is not overwritten by
        // them; it is skipped when the style string is null.
        if (senderStataNameColorsv2 != null) {
            StyleDataHolder.applyNameStyle(mEmojiSenderNameTv, senderStataNameColorsv2);
        }
    }


    /**
     * Works like bindMessageText, but reads the text, color and link flag from one ReplyItem.
     */
    @BindingAdapter(value = {"replyItem"})
    public static void bindReplyText(EmojiTextView mEmojiSenderNameTv, ReplyItem replyItem) {

        try {

            mEmojiSenderNameTv.setText(replyItem.text);

        } catch (Exception e) {

        }

        try {

            mEmojiSenderNameTv.setTextColor(Color.parseColor(replyItem.textColor));
        } catch (Exception e2) {
        }
        // Links are added only when linkFlag equals the same fixed token that bindMessageText
        // checks.
        if (replyItem.linkFlag.equals("SksxQVZLSS9ZcnprYUFkd0hoNzZtbWp0UnRxMzE0akh6NnBNNUxhVnVzZz0=")) {
            Linkify.addLinks(mEmojiSenderNameTv, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        }

    }


    /**
     * Maps activity level "1", "2" and "3" to the low, medium and high star icons. Other numbers
     * load nothing, and non-numeric or null input is swallowed.
     */
    @BindingAdapter(value = {"starLevel"})
    public static void bindStarLevel(String activeData, ImageView starActive) {


        try {

            if (Integer.parseInt(activeData) == 1) {
                Glide.with(starActive.getContext())
                        .load(R.drawable.ic_star_lowactive)
                        .into(starActive);

            } else if (Integer.parseInt(activeData) == 2) {
                Glide.with(starActive.getContext())
                        .load(R.drawable.ic_star_mediumactive)
                        .into(starActive);


            } else if (Integer.parseInt(activeData) == 3) {
                Glide.with(starActive.getContext())
                        .load(R.drawable.ic_star_highactive)
                        .into(starActive);

            }


        } catch (Exception e) {

        }
    }

    /**
     * Shows a badge only for rank 3: a crown for "Male" and a diamond for "Female". Other ranks or
     * genders load nothing.
     */
    @BindingAdapter(value = {"vipBadge", "userGender"})
    public static void bindVipBadge(ImageView vipBadge, String rank, String userGender) {


        try {

            if (Integer.parseInt(rank) == 3) {
                if (userGender.equals("Male")) {
                    Glide.with(vipBadge.getContext())
                            .load(R.drawable.ic_crown)
                            .into(vipBadge);

                } else if (userGender.equals("Female")) {
                    Glide.with(vipBadge.getContext())
                            .load(R.drawable.ic_diamond)
                            .into(vipBadge);

                }
            }


        } catch (Exception e) {

        }


    }

    @BindingAdapter(value = {"selectedImageItemPath"})
    public static void bindImageFile(AppCompatImageView imageView, String selectedImageItemPath) {

        try {
            Context context = imageView.getContext();
            // Glide sizes the load to 200dp square via override rather than to the view's measured
            // size; a null path throws from new File and is swallowed.
            File file = new File(selectedImageItemPath);
            Glide.with(context)
                    .load(file)
                    .override(CommonUtilities.dpToPx(200, context), CommonUtilities.dpToPx(200, context))
                    .into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * Only items with id 1 show an image, and position picks the source. Position 1 treats
     * imagePath as a file path loaded at 200dp; position 2 treats it as a resource number for
     * getImageResource, loaded at 100dp. At position 2, imagePath must be numeric, since parse
     * errors are not caught here.
     */
    @BindingAdapter(value = {"imageItem"})
    public static void bindImageItem(AppCompatImageView imageView, ImageItem imageItem) {

        Context context = imageView.getContext();

        Log.d("MyBindingAdapters", "imageItemPath:" + imageItem.imagePath);
        if (imageItem.id == 1) {
            if (imageItem.position == 1) {
                File file = new File(imageItem.imagePath);
                // A missing file loads nothing, leaving the view's current drawable in place.
                if (file.exists()) {
                    Glide.with(context)
                            .load(file)
                            .override(CommonUtilities.dpToPx(200, context), CommonUtilities.dpToPx(200, context))
                            .into(imageView);
                }


            } else if (imageItem.position == 2) {
                Glide.with(context)
                        .load(CommonUtilities.getImageResource(Integer.parseInt(imageItem.imagePath), context))
                        .override(CommonUtilities.dpToPx(100, context), CommonUtilities.dpToPx(100, context))
                        .into(imageView);
            }


        } else {
            // Resource id 0 sets no drawable, which blanks the view for items whose id is not 1.
            imageView.setImageResource(0);
        }

    }


    /**
     * Rank "1" loads the gold star and "2" the silver one; other values load nothing.
     */
    @BindingAdapter(value = {"rankStar3"})
    public static void bindRankStar(String rankStar, ImageView starRank) {


        try {

            if (Integer.parseInt(rankStar) == 1) {
                Glide.with(starRank.getContext())
                        .load(R.drawable.ic_star_gold)
                        .into(starRank);

            } else if (Integer.parseInt(rankStar) == 2) {
                Glide.with(starRank.getContext())
                        .load(R.drawable.ic_star_silver)
                        .into(starRank);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Status codes 0 to 4 map in order to the waiting, sent, reach, readed and broadcasted icons.
     * Any other int matches no case and leaves the icon as it is.
     */
    @BindingAdapter(value = {"messageStatusU"})
    public static void bindMessageStatus(ImageView messageStatus, int m) {
        Context context = messageStatus.getContext();
        switch (m) {

            case 0:
                Glide.with(context)
                        .load(R.drawable.ic_waiting_v)
                        .into(messageStatus);

                break;
            case 1:
                Glide.with(context)
                        .load(R.drawable.ic_sent_v)
                        .into(messageStatus);

                break;
            case 2:
                Glide.with(context)
                        .load(R.drawable.ic_reach_v)
                        .into(messageStatus);

                break;
            case 3:
                Glide.with(context)
                        .load(R.drawable.ic_readed_v)
                        .into(messageStatus);

                break;

            case 4:
                Glide.with(context)
                        .load(R.drawable.ic_broadcasted_v)
                        .into(messageStatus);

                break;
        }


    }

    /**
     * Looks up a stored picture path for senderEmail through DataProvider.profilePicUri and
     * prefers that local file. If there is no row, or the file is gone, it loads a remote image
     * named by the email when CommonUtilities.canLoadRemoteImages allows it, using the numeric
     * avatar as placeholder and error image. Otherwise it falls back to bindAvatar.
     */
    @BindingAdapter(value = {"senderEmail", "profilePicPath", "userGender"})
    public static void bindProfilePicture(CircleImageView profilePic, String senderEmail, String profilePicPath, String userGender) {
        Context context = profilePic.getContext();

        // Declared outside the try so the outer catch can close it.
        Cursor mCursos = null;
        try {
            mCursos = context.getContentResolver().query(DataProvider.profilePicUri, null, "useremail=?", new String[]{senderEmail}, null);
            // A null cursor from query throws here and lands in the outer catch, which then has
            // nothing to close.
            if (mCursos.moveToFirst() == true) {
                String picPathLocal = mCursos.getString(mCursos.getColumnIndex("picpath"));
                File file = new File(picPathLocal);
                if (file.exists()) {
                    Glide.with(context)
                            .load(file)

                            .into(profilePic);

                } else {
                    if (CommonUtilities.canLoadRemoteImages()) {

                        // A non-numeric profilePicPath throws here; in this branch that goes
                        // straight to the outer catch, which closes the cursor and loads nothing.
                        int id = Integer.parseInt(profilePicPath);
                        Glide.with(context)

                                .load("https://chat-server.example/gcm_server_php/images/ProfilePic/jpg/" + senderEmail + ".jpg")
                                .centerCrop()
                                .placeholder(CommonUtilities.getAvatarResource(id, context))
                                .error(CommonUtilities.getAvatarResource(id, context))
                                .dontAnimate()
                                .into(profilePic);
                    } else {
                        bindAvatar(context, userGender, profilePic, profilePicPath);
                    }
                }
            } else {
                // In the no-row branch, a failure in the remote attempt, such as a non-numeric
                // profilePicPath, falls back to bindAvatar, and a failure there is swallowed too.
                try {
                    if (CommonUtilities.canLoadRemoteImages()) {

                        int id = Integer.parseInt(profilePicPath);
                        Glide.with(context)

                                .load("https://chat-server.example/gcm_server_php/images/ProfilePic/jpg/" + senderEmail + ".jpg")
                                .centerCrop()
                                .placeholder(CommonUtilities.getAvatarResource(id, context))
                                .error(CommonUtilities.getAvatarResource(id, context))
                                .dontAnimate()
                                .into(profilePic);
                    } else {
                        bindAvatar(context, userGender, profilePic, profilePicPath);
                    }
                } catch (Exception e2) {
                    try {


                        bindAvatar(context, userGender, profilePic, profilePicPath);
                    } catch (Exception e3) {
                        return;
                    }


                }
            }
        } catch (Exception e) {
            // On any failure that escapes, the cursor is closed here and the method returns,
            // skipping the close below.
            if (mCursos != null) {
                mCursos.close();
            }
            return;
        }

        try {
            // Closes the cursor on the normal path; the try keeps a failure while closing from
            // escaping the binding.
            mCursos.close();
        } catch (Exception e) {

        }
    }

    /**
     * Each of the four string resources oqabem, qwat, amiro and losin selects the same black star.
     * Any other value leaves the view unchanged, and null input throws into the catch.
     */
    @BindingAdapter("stataNameSv2")
    public static void bindStatusStar(String stataNameSv2, ImageView statusStar) {
        try {

            if (stataNameSv2.equals(statusStar.getContext().getString(R.string.oqabem))) {
                Glide.with(statusStar.getContext())
                        .load(R.drawable.sp_star_black)
                        .into(statusStar);

            } else if (stataNameSv2.equals(statusStar.getContext().getString(R.string.qwat))) {
                Glide.with(statusStar.getContext())
                        .load(R.drawable.sp_star_black)
                        .into(statusStar);

            } else if (stataNameSv2.equals(statusStar.getContext().getString(R.string.amiro))) {
                Glide.with(statusStar.getContext())
                        .load(R.drawable.sp_star_black)
                        .into(statusStar);

            } else if (stataNameSv2.equals(statusStar.getContext().getString(R.string.losin))) {
                Glide.with(statusStar.getContext())
                        .load(R.drawable.sp_star_black)
                        .into(statusStar);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Only a value equal to the oqabem string loads the award star; everything else loads nothing.
     */
    @BindingAdapter("awardStar")
    public static void bindAwardStar(String awardStar, ImageView statusStatusStar) {
        try {

            if (awardStar.equals(statusStatusStar.getContext().getString(R.string.oqabem))) {
                Glide.with(statusStatusStar.getContext())
                        .load(R.drawable.sp_star_sharp_award_star_24)
                        .into(statusStatusStar);

            }


        } catch (Exception e) {

        }

    }


    /**
     * Matches the same four string resources as bindStatusStar but picks a drawable per match.
     * oqabem and losin give sp_star_purble, qwat gives sp_star_light_blue, and amiro gives
     * sp_star_gren.
     */
    @BindingAdapter("coloredStarSv2")
    public static void bindColoredStar(String coloredStarSv2, ImageView coloredStar) {
        try {

            if (coloredStarSv2.equals(coloredStar.getContext().getString(R.string.oqabem))) {
                Glide.with(coloredStar.getContext())
                        .load(R.drawable.sp_star_purble)
                        .into(coloredStar);

            } else if (coloredStarSv2.equals(coloredStar.getContext().getString(R.string.qwat))) {
                Glide.with(coloredStar.getContext())
                        .load(R.drawable.sp_star_light_blue)
                        .into(coloredStar);

            } else if (coloredStarSv2.equals(coloredStar.getContext().getString(R.string.amiro))) {
                Glide.with(coloredStar.getContext())
                        .load(R.drawable.sp_star_gren)
                        .into(coloredStar);

            } else if (coloredStarSv2.equals(coloredStar.getContext().getString(R.string.losin))) {
                Glide.with(coloredStar.getContext())
                        .load(R.drawable.sp_star_purble)
                        .into(coloredStar);

            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the same matching as bindColoredStar with another set of drawables. oqabem and losin
     * give the pink star, qwat the blue one, and amiro the light-blue one.
     */
    @BindingAdapter("tierStar")
    public static void bindTierStar(String tierStar, ImageView sportStar) {
        try {

            if (tierStar.equals(sportStar.getContext().getString(R.string.oqabem))) {
                Glide.with(sportStar.getContext())
                        .load(R.drawable.sp_star_pink)
                        .into(sportStar);

            } else if (tierStar.equals(sportStar.getContext().getString(R.string.qwat))) {
                Glide.with(sportStar.getContext())
                        .load(R.drawable.sp_star_blue)
                        .into(sportStar);

            } else if (tierStar.equals(sportStar.getContext().getString(R.string.amiro))) {
                Glide.with(sportStar.getContext())
                        .load(R.drawable.sp_star_light_blue)
                        .into(sportStar);

            } else if (tierStar.equals(sportStar.getContext().getString(R.string.losin))) {
                Glide.with(sportStar.getContext())
                        .load(R.drawable.sp_star_pink)
                        .into(sportStar);

            }
        } catch (Exception e) {

        }

    }


}
