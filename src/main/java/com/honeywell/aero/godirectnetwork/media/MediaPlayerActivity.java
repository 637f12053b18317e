/*
 * Plays the live stream whose URL arrives in the "Media_Link_URL" intent extra, using a VideoView
 * with a MediaController. Each onResume sets the URI again and registers this activity as the
 * prepared, completion and error listener. onPrepared hides the loading progress begun in onCreate
 * and starts playback. Completion closes the screen, while an error restarts playback instead of
 * ending it.
 */
package com.honeywell.aero.godirectnetwork.media;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class MediaPlayerActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    private VideoView videoView;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_video));
        trackScreen("Media");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showProgress("Loading..");

        videoView = (VideoView) findViewById(R.id.VideoView);
        // An unspecified orientation lets the system choose, so the video can turn with the
        // device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private void startPlayback() {

        String livestreamURL = getIntent().getStringExtra("Media_Link_URL");

        try {
            // The overrides show and hide the toolbar together with the playback controls.
            mediaController = new MediaController(this) {
                @Override
                public void hide() {
                    getSupportActionBar().hide();
                    super.hide();
                }

                @Override
                public void show() {
                    getSupportActionBar().show();
                    super.show();
                }
            };

            mediaController.setAnchorView(videoView);
            Uri uri = Uri.parse(livestreamURL);

            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
        } catch (Exception e) {
            hideProgress();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        videoView.requestFocus();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        hideProgress();
        videoView.start();
        // The toolbar is hidden once playback starts; the controller's show brings it back.
        getSupportActionBar().hide();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPlayback();
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are joined with no separator: what 1 with extra -1004 logs
        // "Error(1-1004)".
        Log.e(getPackageName(), String.format("Error(%s%s)", what, extra));
        // Only server-died and unknown errors reset the player before playback is set up again.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            mp.reset();
        }
        startPlayback();
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        // Returning true marks the error as handled. VideoView then shows no error dialog of its
        // own and does not call onCompletion, which would finish the activity.
        return true;
    }

}
