/*
 * Routes JSON conversion through one shared Gson instance. fromJson comes in a Class form and a
 * Type form, and the Type form is for generic targets.
 */
package com.evdanex.qiyou.ui.translation.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Gson 的单例封装。
 */
object GsonUtils {

    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> fromJson(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /** 泛型类型用 TypeToken 的 type */
    fun <T> fromJson(json: String?, type: Type): T = gson.fromJson(json, type)
}
