/*
 * Video player view that stacks a VideoView, a loading spinner, an error label, top and bottom
 * control bars and a lock button in one frame, later children drawn on top. startPlayVideo sets
 * the source and starts playback. The MediaPlayer callbacks then drive the spinner, the error
 * label and the play button text, while a repeating runnable on the handler keeps the seek bar and
 * time label current during playback. onStart, onStop and onDestroy pause, resume and release
 * playback along with the page.
 */
package com.zenravia.store.bdvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

/**
 * 视频播放控件：画面上方是返回和标题，下方是播放/暂停、进度条、时间和全屏，横屏时左边有锁屏键。
 * 点画面显示或隐藏这些控制条；锁屏后只响应锁屏键。返回、全屏、重试交给 OnVideoControlListener。
 */
public class BDVideoView extends FrameLayout {

    private VideoView mVideoView;
    private ProgressBar mLoading;
    private TextView mError;
    private LinearLayout mTopBar;
    private TextView mTitle;
    private LinearLayout mBottomBar;
    private TextView mPlay;
    private SeekBar mSeekBar;
    private TextView mTime;
    private TextView mLock;

    /**
     * Kept so the error label can restart the same video.
     */
    private IVideoInfo mVideoInfo;
    private OnVideoControlListener mOnVideoControlListener;
    private boolean mIsLock;
    /**
     * Set only when onStop paused a playing video, so onStart never resumes a video the user
     * paused.
     */
    private boolean mPausedByStop;
    /**
     * Count of retries from the error label, passed to the listener on each retry.
     */
    private int mRetriedTime;
    /**
     * Bound to the looper of the thread that constructs the view, where the updater then runs.
     */
    private final Handler mHandler = new Handler();
    /**
     * Maps the position onto the seek bar's 0 to 1000 scale and reposts itself every second only
     * while playing; play and onPrepared start it again.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            int duration = mVideoView.getDuration();
            int position = mVideoView.getCurrentPosition();
            if (duration > 0) {
                // The long multiply avoids int overflow once the position passes about 2,147,483
                // ms; 50,000 ms into 200,000 ms gives 250.
                mSeekBar.setProgress((int) (1000L * position / duration));
            }
            // A negative duration before preparation shows as 00:00.
            mTime.setText(format(position) + "/" + format(Math.max(duration, 0)));
            if (mVideoView.isPlaying()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public BDVideoView(Context context) {
        this(context, null);
    }

    public BDVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int pad = DisplayUtils.dp2px(context, 8);

        mVideoView = new VideoView(context);
        // Added first, so every later child draws over the video.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mError = label(context, "视频加载失败，点击重试");
        mError.setVisibility(GONE);
        addView(mError, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTopBar = bar(context, pad);
        TextView back = label(context, "返回");
        mTitle = label(context, "");
        mTitle.setPadding(pad, 0, 0, 0);
        mTopBar.addView(back);
        mTopBar.addView(mTitle);
        addView(mTopBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mBottomBar = bar(context, pad);
        mPlay = label(context, "播放");
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mTime = label(context, "00:00/00:00");
        TextView full = label(context, "全屏");
        full.setPadding(pad, 0, 0, 0);
        mBottomBar.addView(mPlay);
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomBar.addView(mTime);
        mBottomBar.addView(full);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mLock = label(context, "锁屏");
        mLock.setBackgroundColor(0x88000000);
        mLock.setPadding(pad, pad, pad, pad);
        addView(mLock, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));
        // The controls start visible.
        showControls(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While locked, a tap only toggles the lock button and leaves the bars hidden.
                if (mIsLock) {
                    mLock.setVisibility(mLock.getVisibility() == VISIBLE ? GONE : VISIBLE);
                } else {
                    showControls(mBottomBar.getVisibility() != VISIBLE);
                }
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onBack();
                }
            }
        });
        full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onFullScreen();
                }
            }
        });
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlay.setText("播放");
                } else {
                    play();
                }
            }
        });
        mLock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides both bars and unlocking shows them again.
                mIsLock = !mIsLock;
                mLock.setText(mIsLock ? "解锁" : "锁屏");
                showControls(!mIsLock);
            }
        });
        mError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRetriedTime++;
                if (mOnVideoControlListener != null) {
                    mOnVideoControlListener.onRetry(mRetriedTime);
                }
                // Without a video from startPlayVideo, a retry only reaches the listener.
                if (mVideoInfo != null) {
                    startPlayVideo(mVideoInfo);
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the updater's own setProgress calls, which would otherwise seek
                // every second; progress is scaled back to milliseconds, so 250 of a 200,000 ms
                // video seeks to 50,000.
                if (fromUser && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo((int) ((long) mVideoView.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(GONE);
                // Hides the spinner and starts the updater through the handler.
                mHandler.post(mProgressUpdater);
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The spinner follows buffering: it shows when buffering starts and hides when it
                // ends.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mLoading.setVisibility(VISIBLE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mLoading.setVisibility(GONE);
                }
                // Returns false so the info event is not marked handled.
                return false;
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(GONE);
                mError.setVisibility(VISIBLE);
                mPlay.setText("播放");
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlay.setText("播放");
                // At the end of the video the controls come back so the user can replay.
                showControls(true);
            }
        });
    }

    public void setOnVideoControlListener(OnVideoControlListener onVideoControlListener) {
        this.mOnVideoControlListener = onVideoControlListener;
    }

    public void startPlayVideo(IVideoInfo video) {
        mVideoInfo = video;
        // video must not be null; its title and path are read at once.
        mTitle.setText(video.getVideoTitle());
        mError.setVisibility(GONE);
        // The spinner shows until onPrepared hides it.
        mLoading.setVisibility(VISIBLE);
        mVideoView.setVideoPath(video.getVideoPath());
        play();
    }

    public boolean isLock() {
        return mIsLock;
    }

    /** 页面回到前台：继续被 onStop() 暂停的播放 */
    public void onStart() {
        if (mPausedByStop) {
            mPausedByStop = false;
            play();
        }
    }

    /** 页面到后台：暂停播放 */
    public void onStop() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlay.setText("播放");
            mPausedByStop = true;
        }
    }

    public void onDestroy() {
        // Removing the updater stops it reposting once the player is released.
        mHandler.removeCallbacks(mProgressUpdater);
        mVideoView.stopPlayback();
    }

    private void play() {
        mVideoView.start();
        mPlay.setText("暂停");
        // Removing before posting keeps a single update loop even when play is called repeatedly.
        mHandler.removeCallbacks(mProgressUpdater);
        mHandler.post(mProgressUpdater);
    }

    private void showControls(boolean show) {
        mTopBar.setVisibility(show ? VISIBLE : GONE);
        mBottomBar.setVisibility(show ? VISIBLE : GONE);
        // The lock button appears only with the controls and only when DisplayUtils.isPortrait
        // reports false.
        mLock.setVisibility(show && !DisplayUtils.isPortrait(getContext()) ? VISIBLE : GONE);
    }

    private static String format(int ms) {
        int s = ms / 1000;
        // Minutes are not capped at 60: 125,000 ms gives 02:05 and 3,725,000 ms gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    private static TextView label(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        return tv;
    }

    private static LinearLayout bar(Context context, int pad) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x88000000);
        bar.setPadding(pad, pad, pad, pad);
        return bar;
    }
}
