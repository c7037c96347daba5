package com.cytavel.hb.web.offline.core

import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.offline.entity.HbBizVersion
import java.util.ArrayList

/**
 * List<HbBizVersion> 泛型TypeToken
 */
class VersionListType internal constructor() : TypeToken<ArrayList<HbBizVersion>>()
