/*
 * Shows the messages of one chat, loaded from DataProvider, in a list stacked from the bottom,
 * with native ads mixed in. onViewCreated starts loader 0 with the user's email. createLoader
 * stores that email in userEmail and queries the rows where it is sender or receiver, and each
 * loaded cursor passes through onMessagesLoaded to MessageCursorAdapter, which picks one of
 * thirteen row layouts from the row's type column. Ads take a separate path: refreshNativeAd
 * builds an AdLoader, onNativeAdLoaded keeps the ad in nativeAd and inserts a marker row, and
 * bindView attaches nativeAd to ad rows. Taps, context menus and dialogs read the chosen row and
 * pass reply and report requests to the MessagesListener host, which onAttach sets before any of
 * this runs.
 */
package com.jalvalin.randomneighborchatNew;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.ads.nativetemplatess.NativeTemplateStyle;
import com.google.android.ads.nativetemplatess.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import com.jalvalin.randomneighborchatNew.tools.CommonUtilities;
import bindings.ApprovedImageBinding;
import bindings.AudioMessageBinding;
import bindings.AudioStatusBinding;
import bindings.FileMessageBinding;
import bindings.ImageMessageBinding;
import bindings.ReplyStatusBinding;
import bindings.ReplyTextBinding;
import bindings.SentImageBinding;
import bindings.SentVideoBinding;
import bindings.TextMessageBinding;
import bindings.TextStatusBinding;
import bindings.VideoMessageBinding;
import listadapter.CursorListAdapter;
import loading.LoaderRegistry;
import models.AudioMessage;
import models.MediaMessage;
import models.ReplyMessage;
import models.TextMessage;
import queries.CursorQueryLoader;
import queries.QueryLoader;
import sizing.SizeConfig;

/*
Shows the messages exchanged with one chat partner, loaded from DataProvider, with native ads mixed into the list.
*/
public class MessagesFragment extends androidx.fragment.app.ListFragment implements LoaderRegistry.Callbacks {

    /**
     * Tag for this fragment's debug logs, taken from the simple class name.
     */
    public final String logTag = MessagesFragment.class.getSimpleName();
    /**
     * Parses the stored message times. It is static and shared by every instance, and onCreate
     * sets its zone to UTC, so stored strings are read as UTC.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index 0 formats only a date and index 1 only a time, both in the default locale;
     * formatMessageTime chooses between them.
     */
    public static final DateFormat[] timeFormats = new DateFormat[] {DateFormat.getDateInstance(), DateFormat.getTimeInstance()};
    /**
     * Created in onCreate with no cursor; onMessagesLoaded and onLoaderReset swap the cursor it
     * shows.
     */
    public CursorListAdapter adapter;
    /**
     * The host activity, cast in onAttach and cleared in onDetach. Row binding, replies, reports,
     * the email and the ads flag all come through it.
     */
    public MessagesListener listener;
    /**
     * Set once in onCreate, so formatMessageTime measures "today" against the day the fragment was
     * created, not against the current day.
     */
    public Calendar calendar;

    /**
     * loadCount counts finished loads since the last reset. onMessagesLoaded refreshes the ad when
     * the count modulo GCMIntentService.recentLimit comes back to baseCount.
     */
    public final int baseCount = 0;
    public int loadCount = baseCount;

    /**
     * Read from the listener in onViewCreated; refreshNativeAd builds an AdLoader only while this
     * is null or false.
     */
    public Boolean adsEnabled = false;



    /**
     * True makes the list jump to each newly added row; false turns automatic scrolling off. Both
     * branches keep rows stacked from the bottom, so a short list sits against the bottom edge.
     */
    public void setScrollToBottom(boolean state) {
        if (state) {
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            getListView().setStackFromBottom(true);
        } else {
            getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            getListView().setStackFromBottom(true);
        }
    }



    /**
     * Rebuilt by each refreshNativeAd call that passes the ads check.
     */
    public AdLoader adLoader;
    /**
     * The one ad shown in every ad row. refreshNativeAd and onNativeAdLoaded replace and destroy
     * it, and onDestroy destroys it.
     */
    public NativeAd nativeAd;
    /**
     * Default template style, built in onCreate and applied to each ad view in bindView.
     */
    public NativeTemplateStyle templateStyle;

    /**
     * Filled by createLoader from the loader arguments. onNativeAdLoaded writes it as the
     * receiverEmail of the ad marker row, so an ad that arrives before createLoader runs writes
     * null there.
     */
    public String userEmail;

    /**
     * View tag for ad rows; it holds the TemplateView found inside the inflated ad layout.
     */
    public static class NativeAdHolder {
        public TemplateView binding;
    }



    /**
     * Drops the current ad before asking for a new one, so from here until onNativeAdLoaded stores
     * the next ad, bindView skips the ad setup. synchronized on the fragment, so two calls cannot
     * interleave their destroy and rebuild steps.
     */
    private synchronized void refreshNativeAd()
    {
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            // Cleared after destroy, so no later bind hands a destroyed ad to a TemplateView.
            nativeAd = null;

            if (adsEnabled == null || !adsEnabled)
            {
                // loads and display a native ad.
                adLoader = new AdLoader.Builder(getActivity() , getString(R.string.nativead_messagefragment))
                        .forNativeAd(ad -> onNativeAdLoaded(ad))
                        .withAdListener(new AdListener() {
                            // Failures are only logged. nativeAd stays null until a later refresh
                            // succeeds.
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                // Handle the failure by logging.
                                ResponseInfo responseInfo = adError.getResponseInfo();
                                Log.d(logTag, "initializeNativeAds:" + responseInfo);
                            }
                        })
                        .build();


                // Runs only after the builder above has assigned adLoader, which loadNativeAd
                // needs to be non-null.
                loadNativeAd();
            }

    }


    /**
     * Private and called only from refreshNativeAd, right after a fresh AdLoader is built. It
     * sends one ad request unless that loader reports it is already loading.
     */
    private void loadNativeAd() {

        if (adLoader.isLoading()) {
            // The AdLoader is still loading ads.
            // Expect more adLoaded or onAdFailedToLoad callbacks.
        } else {
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    }


    /**
     * Called by the AdLoader for each loaded ad. If the activity is gone it discards the ad.
     * Otherwise it destroys any previous ad, keeps the new one in nativeAd and inserts a marker
     * row into DataProvider, so that an ad-type row exists for the list, where bindView attaches
     * nativeAd.
     */
    public final void onNativeAdLoaded(NativeAd ad) {
        try {
            // A configuration change is treated like finishing: the ad is destroyed and no marker
            // row is inserted.
            if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing() || getActivity().isChangingConfigurations()) {
                // The activity is going away, so the ad is discarded
                ad.destroy();
                return;
            }

            // The previous ad is destroyed before it is replaced, so only one ad object is held at
            // a time.
            boolean b = nativeAd != null;

            if (b) {
                nativeAd.destroy();
            }

        } catch (Exception ex) {
        }

        // Reached even when the activity check above threw, because that exception is swallowed.
        nativeAd = ad;

        // Insert a message to tell the list to set the ad
        try {
            // The row carries the ad type, a fixed marker text and the user's email as
            // receiverEmail, a column the loader's selection also matches on. onCreate deletes
            // type-12 rows the next time the fragment is created.
            ContentValues values1 = new ContentValues();
            values1.put("type", DataProvider.ItemType.NATIVEAD.ordinal());
            values1.put("message", "NativeAdMsgFr");
            values1.put("receiverEmail", userEmail);
            // Any insert failure is swallowed, including the NullPointerException from a null
            // activity. The ad then stays in nativeAd with no row to show it.
            getActivity().getContentResolver().insert(DataProvider.CONTENT_URI, values1);

        } catch (Exception ex) {}



        // Logs the ad's extras and whether a social-context asset is present. This is for
        // diagnostics only and changes no state.
        Bundle extras = nativeAd.getExtras();
        Log.d("NativeAdFB", extras.toString());

        if (extras.containsKey("social_context"))
        {
            String socialContextFB = extras.getString("social_context");
            Log.d("NativeAdFB", "FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET:" + socialContextFB.toString());
        } else
        {
            Log.d("NativeAdFB", "No FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET");
        }

    }



    /**
     * Each holder class below is a view tag carrying one generated binding. newView stores it and
     * bindView reads it back by row type, so a holder must match the layout inflated for that
     * type.
     */
    public static class FileHolder {
        public FileMessageBinding binding;
    }

    /**
     * Holds the SentVideoBinding inflated for type 9 rows.
     */
    public static class AudioHolder {
        public SentVideoBinding binding;
    }

    /**
     * Holds the SentImageBinding inflated for type 3 rows.
     */
    public static class VideoMessageHolder {
        public SentImageBinding binding;
    }

    /**
     * Holds the TextMessageBinding for type 0 rows.
     */
    public static class TextMessageHolder {
        public TextMessageBinding binding;
    }

    public static class TextStatusHolder {
        public TextStatusBinding binding;
    }

    /**
     * Holds the AudioMessageBinding for type 4 rows.
     */
    public static class TimeTextHolder {
        public AudioMessageBinding binding;
    }

    /**
     * Holds the AudioStatusBinding for type 5 rows.
     */
    public static class TimeTextStatusHolder {
        public AudioStatusBinding binding;
    }

    /**
     * Holds the ReplyTextBinding for type 10 rows.
     */
    public static class ReplyTextHolder {

        public ReplyTextBinding binding;
    }

    public static class ApprovedImageHolder {
        public ApprovedImageBinding binding;
    }


    /**
     * Holds the VideoMessageBinding for type 8 rows. Its message object is created in newView and
     * reused by bindView.
     */
    public static class ChatRequestHolder {
        public VideoMessageBinding binding;
    }

    public static class ReplyStatusHolder {
        public ReplyStatusBinding binding;
    }


    /**
     * Holds the ImageMessageBinding for type 2 rows.
     */
    public static class ImageMessageHolder {
        public ImageMessageBinding binding;
    }




    /**
     * Maps each cursor row to a layout by its integer type column. newView inflates and tags the
     * matching binding once per view, and bindView builds the model for the current row and hands
     * it to that binding. It is an inner class, so it can reach nativeAd, templateStyle, listener
     * and formatMessageTime.
     */
    public class MessageCursorAdapter extends CursorListAdapter {

        /**
         * Passes flags 0 to CursorListAdapter. The cursor is whatever the caller passes, which is
         * null when called from onCreate.
         */
        public MessageCursorAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }


        /**
         * Reads the type column of the row at position. ListView requires the result to lie
         * between 0 and getViewTypeCount() minus one, so a stored type outside 0..12 breaks view
         * recycling.
         */
        @Override
        public int getItemViewType(int position) {
            Cursor cursor = (Cursor)getItem(position);
            return getMessageType(cursor);
        }

        @Override
        public int getViewTypeCount() {
            // Thirteen types, matching cases 0 to 12 in newView and bindView.
            return 13;
        }

        @Override
        public int getCount() {
            // Covers the null cursor the adapter starts with and that onLoaderReset sets, so the
            // list shows no rows instead of failing.
            return getCursor() == null ? 0 : super.getCount();
        }

        /**
         * getColumnIndex returns -1 for a missing column, so every cursor given to this adapter
         * must include the type column.
         */
        public final int getMessageType(Cursor cursor) {
            return cursor.getInt(cursor.getColumnIndex("type"));
        }


        /**
         * Inflates the layout for the row's type and stores its holder as the view tag, so
         * bindView can reach the binding without looking up views.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final View messageView;
            switch (getMessageType(cursor)) {
                case 0:
                    TextMessageHolder textMessageHolder = new TextMessageHolder();
                    textMessageHolder.binding = TextMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = textMessageHolder.binding.getRoot();
                    messageView.setTag(textMessageHolder);
                    break;
                case 1:
                    TextStatusHolder textStatusHolder = new TextStatusHolder();
                    textStatusHolder.binding = TextStatusBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = textStatusHolder.binding.getRoot();
                    messageView.setTag(textStatusHolder);
                    break;
                case 2:
                    ImageMessageHolder imageMessageHolder = new ImageMessageHolder();
                    imageMessageHolder.binding = ImageMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = imageMessageHolder.binding.getRoot();
                    messageView.setTag(imageMessageHolder);
                    break;
                case 3:
                    VideoMessageHolder videoMessageHolder = new VideoMessageHolder();
                    videoMessageHolder.binding = SentImageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = videoMessageHolder.binding.getRoot();
                    messageView.setTag(videoMessageHolder);
                    break;
                case 4:
                    TimeTextHolder timeTextHolder = new TimeTextHolder();
                    timeTextHolder.binding = AudioMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = timeTextHolder.binding.getRoot();
                    messageView.setTag(timeTextHolder);
                    break;
                case 5:
                    TimeTextStatusHolder timeTextStatusHolder = new TimeTextStatusHolder();
                    timeTextStatusHolder.binding = AudioStatusBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = timeTextStatusHolder.binding.getRoot();
                    messageView.setTag(timeTextStatusHolder);
                    break;
                case 6:
                    ApprovedImageHolder approvedImageHolder = new ApprovedImageHolder();
                    approvedImageHolder.binding = ApprovedImageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = approvedImageHolder.binding.getRoot();
                    messageView.setTag(approvedImageHolder);
                    break;
                case 7:
                    FileHolder fileHolder = new FileHolder();
                    fileHolder.binding = FileMessageBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = fileHolder.binding.getRoot();
                    messageView.setTag(fileHolder);
                    break;
                case 8:

                    ChatRequestHolder chatRequestHolder = new ChatRequestHolder();
                    chatRequestHolder.binding = VideoMessageBinding.inflate(LayoutInflater.from(context), parent, false);

                    // Type 8 gets an empty MediaMessage with a size configuration up front.
                    // bindView fetches this object back from the binding and fills in its fields
                    // instead of creating a new one.
                    MediaMessage e_3 = new MediaMessage();

                    e_3.setSizeConfig(new SizeConfig.Builder(context).build());

                    chatRequestHolder.binding.setMessage(e_3);

                    messageView = chatRequestHolder.binding.getRoot();
                    messageView.setTag(chatRequestHolder);
                    break;
                case 9:
                    AudioHolder audioHolder = new AudioHolder();
                    audioHolder.binding = SentVideoBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = audioHolder.binding.getRoot();
                    messageView.setTag(audioHolder);
                    break;
                case 10:
                    ReplyTextHolder replyTextHolder = new ReplyTextHolder();
                    replyTextHolder.binding = ReplyTextBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = replyTextHolder.binding.getRoot();
                    messageView.setTag(replyTextHolder);
                    break;
                case 11:
                    ReplyStatusHolder replyStatusHolder = new ReplyStatusHolder();
                    replyStatusHolder.binding = ReplyStatusBinding.inflate(LayoutInflater.from(context), parent, false);
                    messageView = replyStatusHolder.binding.getRoot();
                    messageView.setTag(replyStatusHolder);
                    break;



                case 12:

                    NativeAdHolder nativeAdHolder = new NativeAdHolder();
                    // Ad rows use a plain layout rather than a binding. The TemplateView starts
                    // hidden, and bindView shows it once an ad is held.
                    messageView = LayoutInflater.from(context).inflate(R.layout.unified_ad_medium, parent, false);

                        nativeAdHolder.binding = messageView.findViewById(R.id.ad_view_medium);
                        nativeAdHolder.binding.setVisibility(View.GONE);

                    messageView.setTag(nativeAdHolder);
                    break;


                default:
                    messageView = null;
                    break;
            }
            return messageView;
        }


        /**
         * Builds a model from the current cursor row and passes it to the binding that newView
         * stored. Casting the tag relies on ListView reusing a view only for the same type, which
         * it does because getItemViewType and getViewTypeCount are overridden.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {


            switch (getMessageType(cursor)) {
                case 0:

                    TextMessageHolder textMessageHolder = (TextMessageHolder)view.getTag();

                    TextMessage message = new TextMessage(cursor.getString(cursor.getColumnIndex("message")),
                                                  formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                                                  cursor.getString(cursor.getColumnIndex("textColor")),
                                                  cursor.getString(cursor.getColumnIndex("senderEmail")));

                    textMessageHolder.binding.setMessage(message);

                    break;
                case 1:

                    TextStatusHolder textStatusHolder = (TextStatusHolder)view.getTag();

                    TextMessage messageStatus = new TextMessage();
                    // Concatenating with an empty string turns a null message or time into the
                    // text "null" instead of passing null on.
                    messageStatus.setMessage("" + cursor.getString(cursor.getColumnIndex("message")));
                    messageStatus.setTime("" + formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))));

                    messageStatus.setStatus(cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    // Colour and sender are read inside try blocks, so a failed read falls back to
                    // grey and an empty sender instead of aborting the bind.
                    try {
                        messageStatus.setTextColor(cursor.getString(cursor.getColumnIndex("textColor")));
                    } catch (Exception ex) {
                        messageStatus.setTextColor("#808080");
                    }
                    try {
                        messageStatus.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                    } catch (Exception ex) {
                        messageStatus.setSenderEmail("");
                    }

                    textStatusHolder.binding.setMessage(messageStatus);

                    break;
                case 2:
                    // Image rows pass the stored time unformatted, together with the approval
                    // state, ids, the listener's subscriptions, and the image and progress views
                    // from the binding.
                    String imagePath = cursor.getString(cursor.getColumnIndex("message"));
                    Log.d(logTag, "ImagePath:" + imagePath);

                    ImageMessageHolder imageMessageHolder = (ImageMessageHolder)view.getTag();

                    MediaMessage imageMessage = new MediaMessage(cursor.getInt(cursor.getColumnIndex("approved")),
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getString(cursor.getColumnIndex("senderEmail")),
                            cursor.getString(cursor.getColumnIndex("receiverEmail")),
                            cursor.getString(cursor.getColumnIndex("_id")),
                            cursor.getString(cursor.getColumnIndex("time")),
                            1,
                            listener.getSubscriptions(),
                            imageMessageHolder.binding.imageView,
                            imageMessageHolder.binding.progressView,
                            cursor.getString(cursor.getColumnIndex("imageid")));

                    imageMessageHolder.binding.setMessage(imageMessage);

                    break;
                case 3:

                    VideoMessageHolder videoMessageHolder = (VideoMessageHolder)view.getTag();

                    // Types 3, 7 and 9 fill a MediaMessage through the same three-value
                    // setContent: the message column, the formatted time and the status.
                    MediaMessage video = new MediaMessage();
                    video.setContent(cursor.getString(cursor.getColumnIndex("message")),
                            formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    videoMessageHolder.binding.setMessage(video);

                    break;
                case 4:

                    TimeTextHolder timeTextHolder = (TimeTextHolder)view.getTag();

                    AudioMessage timeText = new AudioMessage(formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getString(cursor.getColumnIndex("message")));
                    timeTextHolder.binding.setMessage(timeText);

                    break;
                case 5:

                    TimeTextStatusHolder timeTextStatusHolder = (TimeTextStatusHolder)view.getTag();

                    AudioMessage timeTextStatus = new AudioMessage(formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    timeTextStatusHolder.binding.setMessage(timeTextStatus);

                    break;
                case 6:

                    ApprovedImageHolder approvedImageHolder = (ApprovedImageHolder)view.getTag();

                    // Approved-image rows fix the approval value at 1 and the kind at 2, and pass
                    // the stored time unformatted.
                    MediaMessage approvedImage = new MediaMessage(1,
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getString(cursor.getColumnIndex("time")),
                            2,
                            listener.getSubscriptions());
                    approvedImageHolder.binding.setMessage(approvedImage);

                    break;
                case 7:

                    FileHolder fileHolder = (FileHolder)view.getTag();

                    MediaMessage file = new MediaMessage();
                    file.setContent(cursor.getString(cursor.getColumnIndex("message")),
                            formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    fileHolder.binding.setMessage(file);

                    break;
                case 8:
                    // Reuses the MediaMessage that newView stored in the binding and refreshes
                    // each field from the row. Any exception ends the bind silently, leaving
                    // whatever fields were set before the failure.
                    try {
                        ChatRequestHolder chatRequestHolder = (ChatRequestHolder)view.getTag();

                        MediaMessage chatRequest = chatRequestHolder.binding.getMessage();

                        chatRequest.setApproved(cursor.getInt(cursor.getColumnIndex("approved")));
                        chatRequest.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        chatRequest.setSenderEmail(cursor.getString(cursor.getColumnIndex("senderEmail")));
                        chatRequest.setReceiverEmail(cursor.getString(cursor.getColumnIndex("receiverEmail")));
                        chatRequest.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        chatRequest.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        chatRequest.setKind(1);
                        chatRequest.setSubscriptions(listener.getSubscriptions());
                        chatRequest.setImageView(chatRequestHolder.binding.imageView);
                        chatRequest.setProgressView(chatRequestHolder.binding.progressView);

                        chatRequest.setImageId(cursor.getString(cursor.getColumnIndex("imageid")));

                        // Setting the same object again lets the binding pick up the fields
                        // changed above.
                        chatRequestHolder.binding.setMessage(chatRequest);
                    } catch (Exception ex) {}
                    break;
                case 9:
                    AudioHolder audioHolder = (AudioHolder)view.getTag();

                    MediaMessage audio = new MediaMessage();
                    audio.setContent(cursor.getString(cursor.getColumnIndex("message")),
                            formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getInt(cursor.getColumnIndex("msgstatus")));
                    audioHolder.binding.setMessage(audio);
                    break;
                case 10:
                    ReplyTextHolder replyTextHolder = (ReplyTextHolder)view.getTag();

                    // Reply rows add the quoted sender name and text; the status variant in type
                    // 11 also passes msgstatus.
                    ReplyMessage replyText = new ReplyMessage(
                            cursor.getString(cursor.getColumnIndex("senderEmail")),
                            formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getString(cursor.getColumnIndex("textColor")),
                            cursor.getString(cursor.getColumnIndex("replySenderName")),
                            cursor.getString(cursor.getColumnIndex("replySenderText")));
                    replyTextHolder.binding.setMessage(replyText);

                    break;
                case 11:
                    ReplyStatusHolder replyStatusHolder = (ReplyStatusHolder)view.getTag();

                    ReplyMessage replyStatus = new ReplyMessage(
                            cursor.getString(cursor.getColumnIndex("senderEmail")),
                            formatMessageTime(cursor.getString(cursor.getColumnIndex("time"))),
                            cursor.getString(cursor.getColumnIndex("message")),
                            cursor.getString(cursor.getColumnIndex("textColor")),
                            cursor.getString(cursor.getColumnIndex("replySenderName")),
                            cursor.getString(cursor.getColumnIndex("replySenderText")),
                            cursor.getInt(cursor.getColumnIndex("msgstatus")));

                    replyStatusHolder.binding.setMessage(replyStatus);

                    break;


                case 12:

                    // Extras are logged only while an ad is held.
                    if (nativeAd != null) {

                    Bundle extras = nativeAd.getExtras();
                    Log.d("NativeAdFB", extras.toString());

                    if (extras.containsKey("social_context"))
                    {
                        String socialContextFB = extras.getString("social_context");
                        Log.d("NativeAdFB", "FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET:" + socialContextFB.toString());
                    } else
                    {
                        Log.d("NativeAdFB", "No FacebookMediationAdapter.KEY_SOCIAL_CONTEXT_ASSET");
                    }

                    }

                    // Every ad row shows the same nativeAd. With no ad held, the view keeps the
                    // state newView or its last bind left it in.
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) view.getTag();

                    if (nativeAd != null) {
                        nativeAdHolder.binding.setStyles(templateStyle);
                        nativeAdHolder.binding.setVisibility(View.VISIBLE);

                        nativeAdHolder.binding.setNativeAd(nativeAd);
                    }


                    break;

                default:
                    break;
            }


        }


    }

    public MessagesFragment() {
    }


    /**
     * Configures the list and starts loading. It runs after onAttach, so listener is already set
     * for the ads flag and the email.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adsEnabled = listener.isAdsEnabled();

        // No dividers; new rows scroll into view and the list stays anchored at the bottom, like a
        // chat transcript.
        getListView().setDivider(null);
        getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        getListView().setStackFromBottom(true);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        getListView().setLayoutParams(params);

        // Loader 0 gets the user's email; createLoader reads it back to build the selection and to
        // set userEmail.
        Bundle args = new Bundle();
        args.putString("email", listener.getUserEmail());
        LoaderRegistry.forOwner(this).startLoader(0, args, this);


        attachScrollListener();

        applyTextColor();
    }



    /**
     * Hides the activity's progress indicator once the last row is fully in view, that is, when
     * the last visible position equals the adapter's last index and that child's bottom is within
     * the list height. On an empty list both sides are -1 and getChildAt(-1) returns null; the
     * resulting exception is swallowed, as is the cast failure for a host that is not a
     * ChatActivityFragment.
     */
    public final void attachScrollListener() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override public void onScroll(AbsListView view,
                                           int firstVisibleItem, int visibleItemCount,
                                           int totalItemCount) {

                try {

                    if (getListView().getLastVisiblePosition() == (getListView().getAdapter().getCount() -1) &&
                            getListView().getChildAt(getListView().getChildCount() - 1).getBottom() <= getListView().getHeight()) {

                        ((ChatActivityFragment)getActivity()).hideProgress();

                    }
                } catch (Exception ex) {}
            }
        });
    }


    /**
     * Reads the saved chat text colour, defaulting to the app's colour resource, and turns it into
     * a hex string.
     */
    public final void applyTextColor() {
        String colorString = "#808080";
        try {
            int color = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt(SettingsActivity.textColorKey,
                            ContextCompat.getColor(getActivity(), R.color.defaultChatTextColor));
            // Masking with 0xffffff drops the alpha and %06x keeps leading zeros, so 0xFF336699
            // becomes #336699 and 0xFF0000FF becomes #0000ff. On any failure the grey set above is
            // used.
            colorString = String.format("#%06x", color & 0xffffff);
        } catch (Exception ex) {}

        // The string goes to the shared SocketInstance.statusText, not to any view in this
        // fragment.
        SocketInstance.statusText.setTextColor(colorString);
    }



    /**
     * The host context must implement MessagesListener. Otherwise the ClassCastException is thrown
     * again with the context named in its message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (MessagesListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * With listener cleared, any later call through it fails until the fragment is attached again,
     * including binding image rows and reporting.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Fixes today's date, sets the shared parser to UTC, installs an empty adapter and removes ad
     * marker rows left from earlier, so stale ad rows do not appear while no ad is held.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Date date = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The formatter is static, so this zone change applies to every user of
        // MessagesFragment.dateFormat.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        adapter = new MessageCursorAdapter(getActivity(), null);

        setListAdapter(adapter);

        // Needs the activity, which is attached by the time onCreate runs.
        clearNativeAdMessages();

        // Templatestyle
        templateStyle = new NativeTemplateStyle.Builder().build();
    }

    /**
     * Deletes every row whose type is 12, the ad type that newView and bindView handle, without
     * limiting the deletion to this user's email.
     */
    private void clearNativeAdMessages() {

        getActivity().getContentResolver().delete(DataProvider.CONTENT_URI, "type = 12 ", null);
    }



    /**
     * Releases the held ad when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }




    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Inflates the reply menu only for the text types 0, 1, 10 and 11; for other rows nothing is
     * added here.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                       ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The menu info gives the adapter position of the long-pressed row, which is used to move
        // the cursor and read its type.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        int itemType = adapter.getItemViewType(position);

        if (itemType == 0
                || itemType == 1
                || itemType == 10
                || itemType == 11) {
            getActivity().getMenuInflater().inflate(R.menu.private_chat_reply, menu);
        }
    }


    /**
     * The reply item repeats the type check and passes the row's message text to the listener.
     * Returning true marks the item as handled; other items go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            case R.id.menuReply :
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int position = info.position;
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(position);
                int itemType = adapter.getItemViewType(position);

                if (itemType == 0
                        || itemType == 1
                        || itemType == 10
                        || itemType == 11) {
                    listener.replyTo(cursor.getString(cursor.getColumnIndex("message")));
                }

                return true;


            // The report item passes the positioned cursor to reportMessage with no type check.
            case R.id.action_report_fr:

                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                position = info.position;
                cursor = adapter.getCursor();
                cursor.moveToPosition(position);

                reportMessage(cursor);

                return true;

        }
        return super.onContextItemSelected(item);
    }

    /**
     * Reports the row's message column as the content.
     */
    public void reportMessage(Cursor cursor) {
        listener.reportContent(cursor.getString(cursor.getColumnIndex("message")));
    }

    /**
     * Counts each finished load, starts an ad refresh on every recentLimit-th load, then swaps in
     * the new cursor. The count starts at baseCount 0 and is incremented before the check, so with
     * a limit of 3 the third, sixth and ninth loads refresh. The count starts over after
     * onLoaderReset.
     */
    public void onMessagesLoaded(QueryLoader loader, Cursor data) {
        loadCount++;
        if (loadCount%GCMIntentService.recentLimit == baseCount){
            refreshNativeAd();
        }
        adapter.replaceCursor(data);
    }

    /**
     * Results arrive as Object and are cast to Cursor, which the loader from createLoader must
     * deliver.
     */
    @Override
    public void onLoadFinished(QueryLoader loader, Object data) {
        onMessagesLoaded(loader, (Cursor) data);
    }

    /**
     * Stores the email from the arguments in userEmail and queries DataProvider for rows where
     * that email is sender or receiver and isdownloading is 0, oldest first. With bottom stacking,
     * this puts the newest message at the bottom.
     */
    @Override
    public QueryLoader createLoader(int id, Bundle args) {
        String email = userEmail = args.getString("email");
        return new CursorQueryLoader(getActivity(), DataProvider.CONTENT_URI,
                null,
                " ( senderEmail = ? or receiverEmail = ? ) AND isdownloading = 0 ",
                new String[] { email, email },
                "time ASC");
    }

    /**
     * Resets the ad counter together with the cursor, so counting starts over when loading
     * restarts, and detaches the old cursor from the adapter.
     */
    @Override
    public void onLoaderReset(QueryLoader loader) {
        loadCount = baseCount;
        adapter.replaceCursor(null);
    }

    /**
     * Registers long-press context menus and tap handling each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        registerForContextMenu(getListView());
        getListView().setOnItemClickListener((parent, view, position, id) -> handleItemClick(parent, view, position, id));
    }
    /**
     * Acts on a tapped row by its type. Image rows (2) and type 8 rows get a choice dialog; types
     * 3, 4, 5 and 9 open the path in the message column in an external viewer. Taps on other types
     * do nothing.
     */
    public final void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        int itemType = adapter.getItemViewType(position);

        switch (itemType) {
            case 2:
                CharSequence[] options = {
                        getActivity().getResources().getString(R.string.open_image),
                        getActivity().getResources().getString(R.string.reportImage)
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // The dialog callback gets the Cursor returned by CommonUtilities.copyRow instead
                // of the adapter's cursor, whose position and contents can change before the user
                // chooses.
                Cursor row = CommonUtilities.copyRow(cursor);
                builder.setTitle(R.string.Choose_action)
                        .setItems(options, (dialog, which) -> handleImageChoice(row, dialog, which));
                builder.create().show();
                break;

            case 3:
                try {
                    String imagePath = cursor.getString(cursor.getColumnIndex("message"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // FileProvider turns the path into a content URI that the viewer can read
                    // through the granted permission. getUriForFile throws for a path outside the
                    // provider's configured roots, and startActivity throws when no app handles
                    // the type; both end in the toast.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;

            case 4:
            // Types 4 and 5 both open as audio.
            case 5:
                try {
                    String filePath = cursor.getString(cursor.getColumnIndex("message"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(filePath));
                    intent.setDataAndType(uri, "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;

            case 8:
                // Type 8 rows get the video option dialog, built from the row
                // CommonUtilities.copyRow returns.
                showVideoOptions(CommonUtilities.copyRow(cursor));
                break;

            case 9:
                try {
                    String videoPath = cursor.getString(cursor.getColumnIndex("message"));
                    File file = new File(videoPath);
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;
        }


    }

    /**
     * Option 0 opens the video and option 1 reports and deletes it; this order must match the
     * indexes in handleVideoChoice.
     */
    public void showVideoOptions(Cursor cursor) {
        CharSequence[] options = {
                getActivity().getResources().getString(R.string.open_video),
                getActivity().getResources().getString(R.string.reportVideo)

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.Choose_action)
                .setItems(options, (dialog, which) -> handleVideoChoice(cursor, dialog, which));
        builder.create().show();
    }
    /**
     * which is the index of the tapped option in showVideoOptions.
     */
    public final void handleVideoChoice(Cursor cursor, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                try {
                    String videoPath = cursor.getString(cursor.getColumnIndex("message"));
                    File file = new File(videoPath);
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(fileUri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                // Reporting sends a text carrying the row's _id, then deletes that row from
                // DataProvider, which removes it from this list.
                String deletedId = cursor.getString(cursor.getColumnIndex("_id"));
                listener.reportContent(getActivity().getString(R.string.badVideo) + " " +
                        getActivity().getString(R.string.videoID) + ":" +
                        deletedId);
                getActivity().getContentResolver().delete(
                        DataProvider.CONTENT_URI, "_id= ?",
                        new String[]{deletedId});
                break;
        }
    }
    /**
     * Same two options as handleVideoChoice, using the image texts in the report.
     */
    public final void handleImageChoice(Cursor cursor, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                try {
                    // Open the image in an external viewer.
                    String imagePath = cursor.getString(cursor.getColumnIndex("message"));

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.jalvalin.randomneighborchatNew.fileprovider", new File(imagePath));
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception ex) {
                    Toast.makeText(getActivity(), getString(R.string.CA_CannotFindTheFile), Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                String deletedId = cursor.getString(cursor.getColumnIndex("_id"));

                listener.reportContent(getActivity().getString(R.string.badImage) + " " +
                        getActivity().getString(R.string.imageID) + ":" +
                        deletedId);
                getActivity().getContentResolver().delete(
                        DataProvider.CONTENT_URI, "_id= ?",
                        new String[]{deletedId});
                break;
        }
    }

    /**
     * The contract the host activity must meet, enforced in onAttach. isAdsEnabled returns a boxed
     * Boolean, and refreshNativeAd treats null the same as false.
     */
    public interface MessagesListener {
        String getUserEmail();
        void replyTo(String message);
        void reportContent(String reason);
        OnLineSubs getSubscriptions();
        Boolean isAdsEnabled();
    }

    /**
     * Parses the stored UTC time, converts it to the device zone through Calendar, and compares
     * its calendar date with the one fixed in onCreate. A message from that same day shows only
     * its time, such as 14:05, while one from the day before shows only its date.
     */
    public String formatMessageTime(String time) {
        try {
            Date date = dateFormat.parse(time);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && calendar.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                return timeFormats[1].format(date);
            } else {
                return timeFormats[0].format(date);
            }
        } catch (ParseException e) {
        }
        // Strings that fail to parse are returned unchanged.
        return time;
    }
}
