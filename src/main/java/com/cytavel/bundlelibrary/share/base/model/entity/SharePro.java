package com.cytavel.bundlelibrary.share.base.model.entity;

import com.talrelia.ckshare.ShareInfo;

import java.util.ArrayList;

/**
 * What a page asks to share: texts, image and link, the platforms offered (shareParty), the
 * media type (2 an image), plain-text sharing, the QR background, the click type, and UBT data.
 */
public class SharePro {
    private String title;
    private String desc;
    private String text;
    private String imageUrl;
    private String shareUrl;
    private int mediaType;
    private boolean pureText;
    private String channel;
    private ArrayList<Integer> shareParty;
    private String qrShareBg;
    private String page;
    private int tapType;
    private ShareUBTInfo ubtData;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public int getMediaType() { return mediaType; }
    public void setMediaType(int mediaType) { this.mediaType = mediaType; }
    public boolean isPureText() { return pureText; }
    public void setPureText(boolean pureText) { this.pureText = pureText; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public ArrayList<Integer> getShareParty() { return shareParty; }
    public void setShareParty(ArrayList<Integer> shareParty) { this.shareParty = shareParty; }
    public String getQrShareBg() { return qrShareBg; }
    public void setQrShareBg(String qrShareBg) { this.qrShareBg = qrShareBg; }
    public String getPage() { return page; }
    public void setPage(String page) { this.page = page; }
    public int getTapType() { return tapType; }
    public void setTapType(int tapType) { this.tapType = tapType; }
    public ShareUBTInfo getUbtData() { return ubtData; }
    public void setUbtData(ShareUBTInfo ubtData) { this.ubtData = ubtData; }

    /** The share library's info: texts, link and image. */
    public ShareInfo convertToShareInfo() {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.desc = desc;
        info.content = text;
        info.shareUrl = shareUrl;
        info.imageUrl = imageUrl;
        info.shareImageUrl = imageUrl;
        return info;
    }

    /** Only the text (the description when there is none), shared as plain text. */
    public ShareInfo convertToPureTextShareInfo() {
        ShareInfo info = new ShareInfo();
        info.title = title;
        info.content = text != null && !text.isEmpty() ? text : desc;
        return info;
    }
}
