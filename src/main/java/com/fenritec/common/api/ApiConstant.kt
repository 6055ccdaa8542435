/*
 * Holds compile-time URL constants for the app's services. Each resource path is built by a string
 * template from one of two hosts: the api host or the read host. Editing a base constant therefore
 * changes every path built from it at compile time.
 */
package com.fenritec.common.api

object ApiConstant {

    const val BASE_URL = "https://api.reader-app.example"
    const val BASE_URL_FORWOED = "https://read.reader-app.example"
    const val BASE_ADCONFIG = "https://read.reader-app.example"

    /**
     * The test hosts hold the same values as the production hosts, and no path below is built from
     * them.
     */
    const val TEST_BAST_URL = "https://api.reader-app.example"
    const val TEST_BAST_URL_FORWOED = "https://read.reader-app.example"
    const val BASE_ADCONFIG_TEST = "https://read.reader-app.example"
    const val TEST_ADDRESS = ""


    // 古诗视频资源
    const val POETRY_VIDEO_URL = "$BASE_URL/res/siweidaotu/"

    const val VIDEO_EveryDay = "$BASE_URL/res/hanxuetang/"

    /**
     * These three folders, and VIDEO_Canjiye and XIANG_XING_School, come from the read host rather
     * than the api host.
     */
    const val VIDEO_Xuexiehanzi = "$BASE_URL_FORWOED/res/xuexiehanzi/"
    const val VIDEO_Xingshegnzi = "$BASE_URL_FORWOED/res/xingshengzi/"
    const val VIDEO_Zitiyanbian = "$BASE_URL_FORWOED/res/reader/zitiyanbian/"

    const val VIDEO_Tangshi = "$BASE_URL/res/xuetangshi/"
    const val VIDEO_Guess = "$BASE_URL/res/guess/"
    /**
     * Ends in an open query parameter, so the caller appends the word directly after it.
     */
    const val GIF_URL = "$BASE_URL/api/v2/gif?word="

    const val VIDEO_Canjiye = "$BASE_URL_FORWOED/res/canjiye/"

    // 汉字视频
    const val VIDEO_res = "$BASE_URL/res/video/"

    // 看图写汉字学校
    const val XIANG_XING_School = "${BASE_URL_FORWOED}/res/iteracy/word/"

    // 象形字资源
    const val XIANG_XING_res = "${BASE_URL}/res/xiangxing/"

}
