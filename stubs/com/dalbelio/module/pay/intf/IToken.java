/*
 * Stand-in for the maker's payment module (com.dalbelio.module.pay), which no registry serves:
 * the source of the signed-in user's ticket and token that the module sends with its requests.
 */
package com.dalbelio.module.pay.intf;

public interface IToken {
    String getTicket();

    String getToken();
}
