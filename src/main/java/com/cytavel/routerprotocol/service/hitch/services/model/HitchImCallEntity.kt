package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/** The call details of a hitch order's IM page (HitchImPaxOrderDetail.callEntity). */
class HitchImCallEntity : Serializable
