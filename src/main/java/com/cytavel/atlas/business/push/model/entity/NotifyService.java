/*
 * JSON-mapped pair of an action string and a user GUID; unknown fields are ignored.
 */
package com.cytavel.atlas.business.push.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class NotifyService {
    private String action;
    private String userGuid;

}
