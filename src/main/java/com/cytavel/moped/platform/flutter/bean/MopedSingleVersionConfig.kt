package com.cytavel.moped.platform.flutter.bean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One entry of MopedFlutterConfigBean.data; no field of it is read, so the parse keeps none. */
@JsonIgnoreProperties(ignoreUnknown = true)
class MopedSingleVersionConfig
