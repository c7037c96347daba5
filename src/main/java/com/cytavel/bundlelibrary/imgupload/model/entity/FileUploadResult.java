package com.cytavel.bundlelibrary.imgupload.model.entity;

/**
 * Answer of user.account.upload: the address of the stored file.
 */
public class FileUploadResult {
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
