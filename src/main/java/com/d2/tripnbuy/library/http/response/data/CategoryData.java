/*
 * Describes a category with a name and with on and off image paths for Korean, English and
 * Chinese, all filled by Jackson. The two path methods select a path by language code and fall
 * back to the Chinese path. The onImage and offImage drawables carry no JSON key and are set by
 * callers through their setters.
 */
package com.d2.tripnbuy.library.http.response.data;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CategoryData {
    @JsonProperty("name")
    private String name;
    @JsonProperty("on_image_ko")
    private String onImageKo;
    @JsonProperty("off_image_ko")
    private String offImageKo;
    @JsonProperty("on_image_en")
    private String onImageEn;
    @JsonProperty("off_image_en")
    private String offImageEn;
    @JsonProperty("on_image_ch")
    private String onImageCh;
    @JsonProperty("off_image_ch")
    private String offImageCh;

    /**
     * Holds an image assigned through setOnImage; it is not one of the annotated JSON keys.
     */
    private Drawable onImage;
    private Drawable offImage;

    public String getName() {
        return name;
    }

    /**
     * For "ko", "en" or "ch" the matching path is chosen, and any other code, including null,
     * keeps onImageCh. A chosen path that is null, empty or the literal text "null" also falls
     * back to onImageCh, which may itself be null. For example, lang "en" with onImageEn ""
     * returns onImageCh.
     */
    public String getOnImagePath(String lang){
        String path = onImageCh;
        if("ko".equals(lang))
            path = onImageKo;
        else if("en".equals(lang))
            path = onImageEn;
        else if("ch".equals(lang))
            path = onImageCh;

        if("".equals(path) || path == null || "null".equals(path)){
            path = onImageCh;
        }

        return path;
    }

    /**
     * Uses the same selection and fallback as getOnImagePath, applied to the off-state paths with
     * offImageCh as the default.
     */
    public String getOffImagePath(String lang){
        String path = offImageCh;
        if("ko".equals(lang))
            path = offImageKo;
        else if("en".equals(lang))
            path = offImageEn;
        else if("ch".equals(lang))
            path = offImageCh;

        if("".equals(path) || path == null || "null".equals(path)){
            path = offImageCh;
        }

        return path;
    }

    public String getOnImageKo() {
        return onImageKo;
    }

    public String getOffImageKo() {
        return offImageKo;
    }

    public String getOnImageEn() {
        return onImageEn;
    }

    public String getOffImageEn() {
        return offImageEn;
    }

    public String getOnImageCh() {
        return onImageCh;
    }

    public String getOffImageCh() {
        return offImageCh;
    }

    public Drawable getOffImage() {
        return offImage;
    }

    public void setOffImage(Drawable offImage) {
        this.offImage = offImage;
    }

    public Drawable getOnImage() {
        return onImage;
    }

    public void setOnImage(Drawable onImage) {
        this.onImage = onImage;
    }
}
