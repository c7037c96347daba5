package com.cytavel.android.moped.middle.api.net.base

import java.io.Serializable

/** The base of the moped middle layer's response beans, as MopedBaseApiRequest is of its requests. */
open class MopedBaseBean : Serializable
