/*
 * Holds a result with a text cause, a status and a certStatus; Lombok supplies the accessors,
 * equals/hashCode and toString, and Jackson skips unknown JSON fields when reading it.
 */
package com.cytavel.userbundle.business.autonym.result.model.entity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Setter
@Getter
@ToString
@EqualsAndHashCode
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymResult {
    private String cause;
    private int status;
    private int certStatus;
}
