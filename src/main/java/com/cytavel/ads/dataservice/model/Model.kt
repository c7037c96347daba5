package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * A template's free-form data (its "segment"): keys and values as the server sends them. It goes
 * through Java serialization inside parcels, so it stays a Serializable map.
 */
class Model : HashMap<String, Any?>(), Serializable
