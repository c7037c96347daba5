/*
 * Empty request type on BaseRequest2, marked with the topPublicity action value and holding no
 * fields of its own.
 */
package com.cytavel.platform.scan.internal.publicity.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue(value = "homePage.scan.topPublicity")
class TopPublicityRequest : BaseRequest2()
