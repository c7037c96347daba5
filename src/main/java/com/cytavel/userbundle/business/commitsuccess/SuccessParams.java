/*
 * Serializable texts and image resource id that are passed to CommitSuccessActivity through an
 * intent.
 */
package com.cytavel.userbundle.business.commitsuccess;

import java.io.Serializable;

import lombok.Data;

@Data
public class SuccessParams implements Serializable {
    private String topBarTitle;

    private String title;

    private String content;

    private String confirm;

    private int imageId;
}
