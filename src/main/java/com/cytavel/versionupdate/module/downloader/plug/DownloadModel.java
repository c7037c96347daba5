package com.cytavel.versionupdate.module.downloader.plug;

/**
 * The state of one cached download of a new version: where it comes from and goes to, and how far
 * it got.
 */
public class DownloadModel {

    private String cacheId = "";
    private String downloadUrl = "";
    private String sdCardFile = "";
    private int state;
    private long totalLength;
    private long downloadLength;
    private int progress;

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSdCardFile() {
        return sdCardFile;
    }

    public void setSdCardFile(String sdCardFile) {
        this.sdCardFile = sdCardFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
