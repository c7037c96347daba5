/*
 * Push extras read from JSON; the snake_case field names give matching snake_case property names
 * through the Lombok accessors.
 */
package com.cytavel.atlas.business.push.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class PushExtra {
    private String url;
    private String msg_content;
    private String push_channel;
    private String metric_info;
    private String msg_id;

}
