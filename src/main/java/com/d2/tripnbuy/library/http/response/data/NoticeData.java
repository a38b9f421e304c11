/*
 * Maps a notice or list entry from JSON through read-only getters; it is not Parcelable. Several
 * of its keys match those of MainData, but they are stored under different names here, and
 * curation_gubun is added.
 */
package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NoticeData {
    @JsonProperty("idx")
    private int id;
    /**
     * The JSON key mphoto is exposed as getPhoto, curation_type as getType and link_target as
     * getTarget.
     */
    @JsonProperty("mphoto")
    private String photo;
    @JsonProperty("sphoto")
    private String sphoto;
    @JsonProperty("curation_type")
    private String type;
    @JsonProperty("link_target")
    private String target;
    @JsonProperty("link")
    private String link;
    @JsonProperty("date")
    private String date;
    @JsonProperty("views")
    private int views;
    @JsonProperty("likes")
    private int likes;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("title")
    private String title;
    @JsonProperty("curation_gubun")
    private String gubun;

    public String getPhoto() {
        return photo;
    }

    public String getSphoto() {
        return sphoto;
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    public String getLink() {
        return link;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getViews() {
        return views;
    }

    public int getLikes() {
        return likes;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getGubun() {
        return gubun;
    }
}
