package com.cytavel.ads.library_ads_base.adapter.commons;

import java.util.List;

/** An outside platform's native ad: its data (title, text, icon, images, media) and video state. */
public interface IAdvAdResultAdapter extends IAdResultAdapter {
    AdData getAdData();

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<ImageData> getImages();

    int getMediaType();

    int getRenderType();

    long getVideoDuration();

    long getVideoCurrentPosition();

    boolean hasPlayMuted();

    void setPlayMuted(boolean muted);
}
