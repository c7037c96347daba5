/*
 * Deserialized by Jackson with unknown fields ignored; both flags stay false when absent.
 */
package com.cytavel.rent.homepage.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PendingOrderConfig {

    public boolean unEvaluateOrder;
    public boolean unDepositOrder;

}
