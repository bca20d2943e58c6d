/*
 * Plays the file named by the videoPath extra in a VideoView and loops it until the user presses
 * back.
 */
package com.cyvidor.xycphonebgcut.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.cyvidor.xycphonebgcut.R;

/**
 * 循环播放 videoPath 指定的视频
 */
public class VideoPlayingActivity extends BaseActivity {
    TitleBarView mIdTitleBar;
    VideoView mIdVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);
        initView();

        // The listener is set before setVideoPath so it is in place when preparation finishes.
        // Playback starts there, once the player is ready, and setLooping restarts the video
        // whenever it reaches the end.
        mIdVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mIdVideoView.start();
            }
        });
        mIdVideoView.setVideoPath(getIntent().getStringExtra("videoPath"));
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdVideoView = (VideoView) findViewById(R.id.id_video_view);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });
    }
}
