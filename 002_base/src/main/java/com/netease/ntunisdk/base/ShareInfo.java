/*
 * Plain mutable bundle of share content with no validation. Every field starts null, and each
 * setter simply assigns what it is given. toString prints each string field but only whether a
 * bitmap is present, so logging a ShareInfo never dumps image data.
 */
package com.netease.ntunisdk.base;

import android.graphics.Bitmap;

/**
 * What the game shares: text, a link, and an image as a local path, a URL or a bitmap.
 */
public class ShareInfo {

    private String shareChannel;
    private String title;
    private String text;
    private String desc;
    private String link;
    private String image;
    /**
     * setShareBitmap stores the reference it is given, so later changes to that bitmap are visible
     * here.
     */
    private Bitmap shareBitmap;

    public String getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(String shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }

    @Override
    public String toString() {
        // Fields are concatenated as they are, so unset ones print as "null".
        return "ShareInfo{channel=" + shareChannel + ", title=" + title + ", text=" + text + ", desc=" + desc
                + ", link=" + link + ", image=" + image + ", bitmap=" + (shareBitmap != null) + "}";
    }
}
