/*
 * Gson model for a response whose videoList field holds VideoInfo entries; getList returns that
 * list as parsed, which is null when the field is absent.
 */
package com.alsatia.model.videoinfo;

import com.alsatia.net.retrofit.ResponseData;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class InstructionVideoList extends ResponseData<InstructionVideoList> implements Serializable {

    @SerializedName("videoList")
    private List<VideoInfo> videoList;

    public List<VideoInfo> getList() {
        return videoList;
    }
}
