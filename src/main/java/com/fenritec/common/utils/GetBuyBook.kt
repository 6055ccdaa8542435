/*
 * Maps purchased product IDs onto keys of Books.bookMap and answers ownership questions from the
 * string set stored under Books.spKeyBook in SPUtils. normalizeProductId is the shared step:
 * addBuyBooKRecord applies it before storing, and the readers pass the stored set through
 * normalizePurchaseSet before looking up values. Ownership is tiered, so owning a book with a
 * higher bookMap value also counts as owning every lower-valued one.
 */
package com.fenritec.common.utils

import com.fenritec.common.constants.Books

object GetBuyBook {

    private var TAG = javaClass.canonicalName

    /**
     * 将商品 ID 对齐到 [Books.bookMap] 的键，无法对齐时返回 null。
     */
    @JvmStatic
    fun normalizeProductId(id: String?): String? {
        if (id.isNullOrBlank()) return null
        if (Books.bookMap.containsKey(id)) return id
        if (id.length >= 4) {
            // An ID whose first four characters form a known key falls back to that key, e.g.
            // "ABCD-2" maps to "ABCD" when only "ABCD" is in bookMap.
            val prefix = id.substring(0, 4)
            if (Books.bookMap.containsKey(prefix)) return prefix
        }
        if (id.endsWith("")) {
            val trimmed = id.removeSuffix("")
            if (Books.bookMap.containsKey(trimmed)) return trimmed
        }
        return null
    }

    @JvmStatic
    fun normalizePurchaseSet(raw: Collection<String>?): Set<String> {
        if (raw.isNullOrEmpty()) return emptySet()
        return raw.mapNotNull { normalizeProductId(it) }.toSet()
    }

    /** 已购书中对应最大的 bookValue（books 中 bookValue 越大越高）；无购买时为 0。 */
    fun maxOwnedBookValue(): Int {
        val ownedKeys = normalizePurchaseSet(
            SPUtils.getInstance().getStringSet(Books.spKeyBook)
        )
        val ownedValues = ownedKeys.mapNotNull { Books.bookMap[it] }
        return ownedValues.maxOrNull() ?: 0
    }

    val maxBookNum get():Int{
        val mv = maxOwnedBookValue()
        //没有书籍返回-1
        if (mv <= 0) {
            return -1
        } else {
            // Integer division: a maximum value of 12 gives 2 and a value of 4 gives 0, so 0 can
            // come back even when a book is owned.
            return (mv / 5)
        }
    }

    /**
     * 添加购买的书籍-->记录数据
     * @param bookName
     */
    fun addBuyBooKRecord(bookName: String) {
        // Names that cannot be matched to a key are stored as given instead of being dropped.
        val canonical = normalizeProductId(bookName) ?: bookName
        val spUtils = SPUtils.getInstance()
        spUtils.getStringSet(Books.spKeyBook).apply {
            val set = HashSet(this)
            set.add(canonical)
            spUtils.put(Books.spKeyBook, set)
        }
    }

    //判断是否已经购买的该款书籍
    fun isBuyTheBooK(bookName: String):Boolean{
        val bookValue = Books.bookMap[bookName] ?:return false
        val ownedKeys =
            normalizePurchaseSet(
                SPUtils.getInstance().getStringSet(Books.spKeyBook)
            )
        ZDLog.i(TAG, "ownedKeys:$ownedKeys bookName:$bookName")
        if (ownedKeys.contains(bookName)) return true
        val maxOwnedValue =
            ownedKeys.mapNotNull { Books.bookMap[it] }.maxOrNull() ?: 0
        // e.g. owning a key valued 10 makes any book valued 10 or less count as bought.
        return maxOwnedValue >= bookValue
    }
}
