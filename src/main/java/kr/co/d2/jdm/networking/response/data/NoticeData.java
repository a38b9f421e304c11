/*
 * Holds one notice entry from a notice list reply. Each field is bound to its JSON key by
 * annotation, and the class offers only getters.
 */
package kr.co.d2.jdm.networking.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 공지 리스트 통신 시 사용하는 데이터 클래스
 */
public class NoticeData
{
    /**
     * The idx key is exposed as id; a missing idx, views or likes reads as 0.
     */
    @JsonProperty("idx")
    private int id;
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
    /**
     * The keys curation_type, link_target and curation_gubun are exposed as type, target and
     * gubun.
     */
    @JsonProperty("curation_type")
    private String type;
    @JsonProperty("link_target")
    private String target;
    @JsonProperty("link")
    private String link;
    @JsonProperty("sphoto")
    private String sphoto;
    /**
     * The field photo is bound to the mphoto key, while sphoto keeps its own key name; getPhoto
     * and getSphoto return these two separately.
     */
    @JsonProperty("mphoto")
    private String photo;
    @JsonProperty("curation_gubun")
    private String gubun;

    public String getPhoto()
    {
        return photo;
    }
    public String getSphoto()
    {
        return sphoto;
    }
    public String getType()
    {
        return type;
    }
    public String getTarget()
    {
        return target;
    }
    public String getLink()
    {
        return link;
    }
    public int getId()
    {
        return id;
    }
    public String getDate()
    {
        return date;
    }
    public int getViews()
    {
        return views;
    }
    public int getLikes()
    {
        return likes;
    }
    public String getUserName()
    {
        return userName;
    }
    public String getTitle()
    {
        return title;
    }
    public String getGubun()
    {
        return gubun;
    }
}
