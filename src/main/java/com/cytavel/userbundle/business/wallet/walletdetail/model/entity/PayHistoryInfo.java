/*
 * Page of payment history returned by PayHistoryRequest, parsed from JSON with unknown properties
 * ignored.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.entity;

import java.util.ArrayList;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryInfo {
    /**
     * Entries for the requested offset and limit window.
     */
    private ArrayList<PayDetailInfo> orderInfo;
    /**
     * Count reported by the server, separate from the size of orderInfo.
     */
    private int orderCount;
}
