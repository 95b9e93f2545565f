/*
 * A usage-guide video's title and address; Serializable, so it can be put into an Intent or
 * Bundle.
 */
package com.alsatia.model.videoinfo;

import java.io.Serializable;

/**
 * 使用说明视频
 */
public class VideoInfo implements Serializable {
    private String title;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
