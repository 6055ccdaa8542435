package com.fenritec.common.constants

object Books {
    /** Key of the owned-book set (String set) in the default SPUtils file. */
    val spKeyBook = "buy_books"

    /**
     * Book key (the first four characters of the book title, as BookAdapter and SchoolAccessHelper
     * spell it) to the characters taught up to and including that book. A higher value unlocks the
     * lower books; value / 5 is the number of five-character word-list groups it opens.
     */
    val bookMap: Map<String, Int> = linkedMapOf(
        "一年级上" to 291,
        "一年级下" to 605,
        "二年级上" to 886,
        "二年级下" to 1095,
        "三年级上" to 1202,
        "三年级下" to 1290,
        "四年级上" to 1349,
        "四年级下" to 1500
    )
}
