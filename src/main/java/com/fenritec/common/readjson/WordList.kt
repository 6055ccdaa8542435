/*
 * Loads a nested list of strings from a bundled asset JSON file with Gson and caches it in
 * wordList, so later calls reuse the parsed data and do not reopen the asset.
 */
package com.fenritec.common.readjson

import android.content.Context
import com.google.gson.Gson
import com.fenritec.common.utils.ZDLog
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Description:词汇表
 */
object WordList {
    var mTag="WordList"
    var wordList: List<List<String>> ?=null
    val fileName = "wordlist__forapp.json"

    fun readJson(context:Context): List<List<String>>?{
        // An empty cached list counts as not loaded, so in that case the asset is read and parsed
        // again.
        if(wordList==null||wordList?.isEmpty()==true){
            val json = context.assets.open(fileName)
            val inputReader = InputStreamReader(json)
            val bufferedReader = BufferedReader(inputReader)
            val s = bufferedReader.use { it.readText() }
            val data: List<List<String>> = Gson().fromJson(s,object : DataTypeToken<List<List<String>>>(){}.type)
            ZDLog.d(mTag,data.toString())
            wordList = data
            return data
        }
        return wordList
    }

}
