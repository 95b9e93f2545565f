/*
 * A list of discover-page articles carried inside the ResponseData wrapper. Gson fills each
 * InfoObject's title, link and picture address.
 */
package com.alsatia.model.discover;

import com.alsatia.net.retrofit.ResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页文章列表
 */
public class InfoObjectList extends ResponseData<InfoObjectList> {
    /**
     * Starts as an empty list, so getInfoList is non-null unless the reply sets infoList to null.
     */
    private List<InfoObject> infoList = new ArrayList<InfoObject>();

    public List<InfoObject> getInfoList() {
        return infoList;
    }

    public static class InfoObject {
        private String title;
        private String url;
        private String picUrl;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
