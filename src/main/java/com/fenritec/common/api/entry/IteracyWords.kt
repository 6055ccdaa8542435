/*
 * Lets one server word group travel between Android components through Parcelable. The secondary
 * constructor reads the four fields in the order writeToParcel writes them, and CREATOR is the
 * factory Android uses to rebuild instances and arrays.
 */
package com.fenritec.common.api.entry

import android.os.Parcel
import android.os.Parcelable

/** One word group of the server list; word and wordurl arrive DES-encrypted (Base64). */
data class IteracyWords(val id: Int, val wordorder: Int, val word: String?, val wordurl: String?) : Parcelable {
    /**
     * The read order must match writeToParcel exactly (id, wordorder, word, wordurl); reordering
     * either side swaps values without any error.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(wordorder)
        parcel.writeString(word)
        parcel.writeString(wordurl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<IteracyWords> {
        override fun createFromParcel(parcel: Parcel): IteracyWords = IteracyWords(parcel)
        override fun newArray(size: Int): Array<IteracyWords?> = arrayOfNulls(size)
    }
}
