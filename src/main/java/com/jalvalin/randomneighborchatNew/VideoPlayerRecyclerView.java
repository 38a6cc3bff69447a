/*
 * A RecyclerView that plays one video at a time inside its rows, using a single shared ExoPlayer
 * and PlayerView. init measures the window, builds the player capped at SD video and wires three
 * listeners. Scroll idle chooses a row and calls playVideo, the child detach listener takes the
 * player view out of a row leaving the screen, and the player's READY state puts the player view
 * into the current row's media container and hides its thumbnail. playVideo reads the row's
 * VideoPlayerViewHolder from the item view's tag, copies its views into the shared fields and
 * loads the URL from mediaObjects at the same index.
 */
package com.jalvalin.randomneighborchatNew;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.concurrent.CopyOnWriteArrayList;

@UnstableApi
public class VideoPlayerRecyclerView extends RecyclerView {

    public enum VolumeState {ON, OFF}


    public final Context context;
    // ui
    public AppCompatImageView thumbnail, volumeControl;
    /**
     * progressBar, currentItemView and mediaContainer, like thumbnail and volumeControl, point at
     * the playing row's views; playVideo copies them from that row's holder, and they are null
     * until a row first plays.
     */
    public ProgressBar progressBar;
    public View currentItemView;
    public FrameLayout mediaContainer;

    // vars
    public CopyOnWriteArrayList mediaObjects = new CopyOnWriteArrayList();
    /**
     * Window size in pixels, filled in by init and used by getItemOffset to judge how much of a
     * row is on screen.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Adapter position handed to the player, or -1 when none. playVideo returns early when the
     * chosen row already equals it, so an unchanged row is not reloaded.
     */
    public int playingPosition = -1;
    public RequestManager glideManager;
    /**
     * Set to ON by init through setVolumeControl.
     */
    public VolumeState volumeState;

    // player
    public ExoPlayer exoPlayer;
    public PlayerView playerView;
    /**
     * True while playerView sits inside a row's mediaContainer. It is set on READY and cleared
     * wherever the view is removed, so READY never adds it a second time.
     */
    public boolean playerAddedToView;


    /**
     * Both constructors store the context and run the same init.
     */
    public VideoPlayerRecyclerView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public VideoPlayerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }


    /**
     * Any exception during setup is logged and swallowed, so fields assigned after the failing
     * step, such as exoPlayer, can stay null.
     */
    public final void init(Context context) {
        try
        {
            int screenWidth;
            int screenHeight;

            // Android 11 (API 30) and later read the current window bounds. Older versions fall
            // back to the default display metrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final WindowMetrics metrics = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
                screenWidth = metrics.getBounds().width();
                screenHeight = metrics.getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
            }

            this.screenWidth = screenWidth;
            this.screenHeight = screenHeight;

            playerView = new PlayerView(context);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

            // Adaptive track selection capped at standard definition, so tracks larger than SD are
            // not chosen.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
            trackSelector.setParameters(
                    trackSelector.buildUponParameters().setMaxVideoSizeSd());


            exoPlayer = new ExoPlayer.Builder(context)
                    .setTrackSelector(trackSelector)
                    .build();

            playerView.setUseController(true);
            playerView.setPlayer(exoPlayer);

            // Starts with sound on. volumeControl is still null at this point, so no icon is drawn
            // yet.
            setVolumeControl(VolumeState.ON);

            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                    // Acts only once scrolling stops. When canScrollVertically(1) is false the
                    // list is at its bottom, and playVideo plays the last media object instead of
                    // measuring the visible rows.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (thumbnail != null) { // show the old thumbnail
                            thumbnail.setVisibility(VISIBLE);
                        }

                        // There's a special case when the end of the list has been reached.
                        // Need to handle that with this bit of logic
                        if (!recyclerView.canScrollVertically(1)) {
                            playVideo(true);
                        }
                        else {
                            playVideo(false);
                        }
                    }
                }
            });

            addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {

                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    // Only the row holding the player matters. When it detaches, the player view
                    // is pulled out of it, and playingPosition goes back to -1 so the same
                    // position can play again when it returns.
                    if (currentItemView != null && currentItemView.equals(view)) {


                        if (playerAddedToView) {

                            ViewGroup parent = (ViewGroup) playerView.getParent();
                            if (parent != null) {
                                final int index = parent.indexOfChild(playerView);
                                if (index >= 0) {
                                    parent.removeViewAt(index);
                                    playerAddedToView = false;
                                    currentItemView.setOnClickListener(null);
                                }
                            }
                            playingPosition = -1;
                            playerView.setVisibility(INVISIBLE);
                            thumbnail.setVisibility(VISIBLE);

                        }
                    }

                }
            });

            exoPlayer.addListener(new Player.Listener() {


                @Override
                public void onPlaybackStateChanged(int state) {

                    // Buffering shows the row's spinner. Ended seeks to 0, and because
                    // playWhenReady stays true the video replays.
                    switch (state) {
                        case Player.STATE_BUFFERING:
                            if (progressBar != null) {
                                progressBar.setVisibility(VISIBLE);
                            }
                            break;

                        case Player.STATE_ENDED:
                            exoPlayer.seekTo(0L);
                            break;

                        case Player.STATE_IDLE:

                            break;
                        case Player.STATE_READY:

                            if (progressBar != null) {
                                progressBar.setVisibility(GONE);
                            }

                            // The player view joins the row only once playback is ready, so the
                            // thumbnail covers the row while loading. mediaContainer is the one
                            // set by playVideo.
                            if (!playerAddedToView) {
                                mediaContainer.addView(playerView);
                                playerAddedToView = true;
                                playerView.requestFocus();
                                playerView.setVisibility(VISIBLE);
                                playerView.setAlpha(1f);
                                thumbnail.setVisibility(GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }

            });

        }
        catch(Exception e)
        {
            Log.d("VideoPlayerRecyclerView",  " " +  e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Estimates how many pixels of the row at an adapter position are visible. The position
     * becomes a child index relative to the first visible item: with first visible 5, position 6
     * is child 1. If that child's top is at y=300 in a 1920-pixel-high window, the result is 1620.
     * A negative top returns y plus screenWidth, and a position with no child returns 0.
     */
    public final int getItemOffset(int itemPosition) {

        final View child = getChildAt(itemPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
        if(child == null) {
            return 0;
        }

        final int[] location = new int[2];
        child.getLocationInWindow(location);

        if (location[1] < 0) {
            return location[1] + screenWidth;
        }

        return screenHeight - location[1];
    }


    /**
     * Chooses which row should play, detaches the player view from the old row, takes over the new
     * row's views from its holder and starts loading its media URL. Returns early whenever no
     * usable row is found.
     */
    private void playVideo(boolean isEndOfList) {

        int targetPosition;

        if(!isEndOfList) {
            int startPosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
            int endPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();

            // if there is more than 2 list-items on the screen, set the difference to be 1
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1;
            }

            // something is wrong. return.
            if (startPosition < 0 || endPosition < 0) {
                return;
            }

            // if there is more than 1 list-item on the screen
            if (startPosition != endPosition) {
                int startPositionVideoHeight = getItemOffset(startPosition);
                int endPositionVideoHeight = getItemOffset(endPosition);

                // The row with the larger visible offset wins, and a tie goes to endPosition.
                targetPosition = startPositionVideoHeight > endPositionVideoHeight? startPosition : endPosition;
            }
            else {
                targetPosition = startPosition;
            }
        }
        else {
            // At the bottom of the list the last media object plays. An empty list gives -1, which
            // matches the idle value and returns below.
            targetPosition = mediaObjects.size() - 1;
        }


        if (targetPosition == playingPosition) {
            return;
        }

        // set the position of the list-item that is to be played
        playingPosition = targetPosition;

        if (playerView == null) {
            return;
        }

        // remove any old surface views from previously playing videos
        playerView.setVisibility(INVISIBLE);
        // The player view is taken out of whichever row held it, and that row loses its volume
        // click listener.
        final View child = playerView;
        ViewGroup parent = (ViewGroup) child.getParent();
        if (parent != null) {
            final int index = parent.indexOfChild(child);
            if (index >= 0) {
                parent.removeViewAt(index);
                playerAddedToView = false;
                currentItemView.setOnClickListener(null);
            }
        }

        // Maps the adapter position to a child index. The result is null if that row is not laid
        // out.
        final View targetItemView = getChildAt(targetPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());

        if(targetItemView == null) {
            return;
        }

        // The tag is set by VideoPlayerViewHolder.onBind. Without it no row can play, so the
        // position is reset to -1.
        final VideoPlayerViewHolder holder = (VideoPlayerViewHolder) targetItemView.getTag();

        if(holder == null) {
            playingPosition = -1;
            return;
        }

        thumbnail = holder.thumbnail;

        progressBar = holder.progressBar;

        volumeControl = holder.volumeControl;

        currentItemView = holder.itemView;

        glideManager = holder.glideRequestManager;
        mediaContainer = currentItemView.findViewById(R.id.media_container);

        playerView.setPlayer(exoPlayer);

        // Tapping the playing row toggles its volume.
        currentItemView.setOnClickListener(volumeClickListener);

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // Assumes mediaObjects indices match adapter positions and hold MediaObject entries.
        String mediaUrl = ((MediaObject) mediaObjects.get(targetPosition)).mediaUrl;

        // With a null URL nothing new is prepared, and the player view stays out of the row.
        if (mediaUrl != null) {
            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mediaUrl));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(mediaItem);

            // Replaces the player's previous source. The READY callback later inserts the player
            // view into mediaContainer.
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        }
    }

    public final OnClickListener volumeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleVolume(VideoPlayerRecyclerView.this);
        }
    };



    // //// Volume Control Processes ////// //
    public static void toggleVolume(VideoPlayerRecyclerView videoPlayerRecyclerView) {
        // Does nothing when the player was never built. It also does nothing while volumeState is
        // null, since neither branch matches.
        if (videoPlayerRecyclerView.exoPlayer != null) {
            if (videoPlayerRecyclerView.volumeState == VolumeState.OFF) {
                videoPlayerRecyclerView.setVolumeControl(VolumeState.ON);
            } else if (videoPlayerRecyclerView.volumeState == VolumeState.ON) {
                videoPlayerRecyclerView.setVolumeControl(VolumeState.OFF);
            }
        }
    }

    /**
     * Records the state, sets player volume to 0 or 1 and redraws the icon.
     */
    private void setVolumeControl(VolumeState state) {
        volumeState = state;
        if (state == VolumeState.OFF) {
            exoPlayer.setVolume(0f);
            showVolumeIcon();
        } else if (state == VolumeState.ON) {
            exoPlayer.setVolume(1f);
            showVolumeIcon();
        }
    }


    /**
     * Needs glideManager whenever volumeControl is set; playVideo assigns both from the same
     * holder. Any running fade is cancelled, then the icon is shown opaque and fades out over 600
     * ms after a 1000 ms delay, so repeated taps restart the fade.
     */
    public final void showVolumeIcon() {
        if (volumeControl != null) {
            volumeControl.bringToFront();
            if (volumeState == VolumeState.OFF) {
                glideManager.load(R.drawable.ic_volume_off_grey_24dp).into(volumeControl);
            } else if (volumeState == VolumeState.ON) {
                glideManager.load(R.drawable.ic_volume_up_grey_24dp).into(volumeControl);
            }
            volumeControl.animate().cancel();

            volumeControl.setAlpha(1f);
            volumeControl.animate()
                    .alpha(0f)
                    .setDuration(600).setStartDelay(1000);
        }
    }
    // //////////////////////////////////////


    @Override
    protected void onDetachedFromWindow() {
        // Frees the player's decoders and network resources when the list leaves the window.
        super.onDetachedFromWindow();
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }


    /**
     * Stores the caller's list itself, so later changes the caller makes to it are seen by
     * playVideo.
     */
    public void setMediaObjects(@NonNull CopyOnWriteArrayList<Object> mediaObjects) {
        this.mediaObjects = mediaObjects;
    }
}
