package com.fenritec.common.readjson

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** `object : DataTypeToken<X>() {}.type` is the full generic type X, e.g. for Gson.fromJson. */
abstract class DataTypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}
