package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One item of a curation set from JSON (CurationListResponse "main" and "detail"). The keys are
 * those of the other curation items (MainData, NoticeData, WishData); link_target is the
 * _sharetype handed to BaseWebViewClient.checkType with the link.
 */
public class CurationData {
    @JsonProperty("title")
    private String title;
    @JsonProperty("sphoto")
    private String sphoto;
    @JsonProperty("link")
    private String link;
    @JsonProperty("link_target")
    private String linkTarget;

    public CurationData() {}

    public String getTitle() {
        return title;
    }

    public String getSphoto() {
        return sphoto;
    }

    public String getLink() {
        return link;
    }

    public String getLinkTarget() {
        return linkTarget;
    }
}
