/*
 * Plain holder for a video's title and path, set through its public fields and read back through
 * the IVideoInfo getters.
 */
package com.zenravia.store.bdvideoplayer;

/**
 * 要播放的视频：标题和地址。
 */
public class VideoDetailInfo implements IVideoInfo {

    public String title;
    public String videoPath;

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }
}
