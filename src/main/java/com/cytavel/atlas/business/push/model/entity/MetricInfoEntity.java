/*
 * JSON-mapped holder nesting a NotifyService inside a metric record; unknown fields are skipped
 * when read.
 */
package com.cytavel.atlas.business.push.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class MetricInfoEntity {
    private String metric; // 事件类型
    private NotifyService notifyService;  // 事件详细数据

}
