/*
 * Open base for this module's requests; it adds nothing to BaseRequest2.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.networking.http.core.BaseRequest2

open class BaseRequest : BaseRequest2() {
}
