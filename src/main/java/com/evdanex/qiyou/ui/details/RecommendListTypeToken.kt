/*
 * Captures the generic List<BaseApp> type so Gson can deserialize recommendation lists.
 */
package com.evdanex.qiyou.ui.details

import com.google.gson.reflect.TypeToken
import com.evdanex.qiyou.entity.BaseApp

internal class RecommendListTypeToken : TypeToken<List<BaseApp>>() {}
