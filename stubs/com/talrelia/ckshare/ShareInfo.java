package com.talrelia.ckshare;

import android.graphics.Bitmap;

/**
 * Stand-in for the share SDK's (ckshare) ShareInfo: what one share carries. shareType is the
 * channel code (1 WeChat friends, 2 WeChat moments, ...).
 */
public class ShareInfo {
    public int shareType;
    public String title;
    public String desc;
    public String content;
    public String shareUrl;
    public String imageUrl;
    public String shareImageUrl;
    public Bitmap shareImageBtmp;
    public String imagePath;
    public String miniProgramUserName;
    public String miniProgramPath;
    public int miniProgramType;
}
