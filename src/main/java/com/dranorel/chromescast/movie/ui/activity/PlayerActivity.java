/*
 * Plays the video whose URL open() puts in the launch intent. The player is a VideoView created in
 * code as the whole content view, with a MediaController for the playback controls. Playback
 * starts as soon as the activity is created.
 */
package com.dranorel.chromescast.movie.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bitcodeing.framework.activities.BaseActivity;

/**
 * Plays one video URL full screen.
 */
public class PlayerActivity extends AppCompatActivity {

    private static final String EXTRA_URL = "com.bitcodeing.mobile.framework:video";

    public static void open(BaseActivity activity, String url) {
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setMediaController(new MediaController(this));
        // The extra must be present: open() always supplies it, and Uri.parse throws on a null
        // string.
        video.setVideoURI(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        video.start();
    }
}
