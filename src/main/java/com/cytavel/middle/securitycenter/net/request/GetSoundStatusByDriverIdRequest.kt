/*
 * A request body whose only field is its action name, stored as a plain property.
 */
package com.cytavel.middle.securitycenter.net.request

class GetSoundStatusByDriverIdRequest {

    var action = "eco.getSoundStatusByDriverId"
}
