/*
 * The three states of a load, carried by BaseViewModel's loadStatus LiveData.
 */
package com.fenritec.common.empty

enum class LoadStatus { LOADING, LOAD_SUCCESS, LOAD_FAIL }
