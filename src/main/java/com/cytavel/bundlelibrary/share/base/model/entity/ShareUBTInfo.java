package com.cytavel.bundlelibrary.share.base.model.entity;

import java.util.HashMap;

/** The page id and business fields a share's UBT events carry. */
public class ShareUBTInfo {
    private HashMap<String, String> businessInfo;
    private String pageId;

    public ShareUBTInfo(HashMap<String, String> businessInfo, String pageId) {
        this.businessInfo = businessInfo;
        this.pageId = pageId;
    }

    public HashMap<String, String> getBusinessInfo() { return businessInfo; }
    public String getPageid() { return pageId; }
}
