/*
 * Generic push envelope: int code, title, content and a data payload of caller-chosen type T.
 */
package com.cytavel.atlas.business.push.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class GTPushMessage<T> {
    private int code;
    private T data;
    private String content;
    private String title;

}
