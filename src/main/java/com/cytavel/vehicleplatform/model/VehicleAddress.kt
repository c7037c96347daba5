package com.cytavel.vehicleplatform.model

import java.io.Serializable

/** A trip's address, as a hitch order's start and end (HitchImPaxOrderDetail). */
class VehicleAddress : Serializable
