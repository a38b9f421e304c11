/*
 * Holds one entry of a wish response that Jackson fills from JSON, with read-only getters and no
 * other logic. Keys such as curation_type, link_target, idx, user_name, mphoto and curation_gubun
 * map onto fields with different names, so the getter names do not match the JSON keys.
 */
package com.d2.tripnbuy.library.http.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WishData {

    @JsonProperty("curation_type")
    private String type;

    @JsonProperty("link_target")
    private String target;

    @JsonProperty("link")
    private String link;

    /**
     * Bound from the JSON key idx; an absent key leaves Java's default of 0.
     */
    @JsonProperty("idx")
    private int id;

    @JsonProperty("title")
    private String title;

    @JsonProperty("date")
    private String date;

    @JsonProperty("views")
    private int views;

    @JsonProperty("likes")
    private int likes;

    @JsonProperty("user_name")
    private String userName;

    /**
     * mphoto is exposed through getPhoto, while sphoto keeps its own name in getSphoto.
     */
    @JsonProperty("mphoto")
    private String photo;

    @JsonProperty("sphoto")
    private String sphoto;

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
