/*
 * Setter through which AutoWireImpl stores the ticket, taken from the configured H5 URL.
 */
package com.cytavel.networking.http.core.aware;

public interface TicketAware {

    void setTicket(String ticket);

}
