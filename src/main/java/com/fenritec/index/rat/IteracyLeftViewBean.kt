/*
 * Carries a word entry (the IteracyWords payload plus expanded and selected flags) through an
 * Android Parcel. Instances are rebuilt by the companion named CREATOR, which the framework looks
 * up by that name.
 */
package com.fenritec.index.rat

import android.os.Parcel
import android.os.Parcelable
import com.fenritec.common.api.entry.IteracyWords

class IteracyLeftViewBean() : Parcelable {
    var words: IteracyWords? = null
    var isExpanded: Boolean = false
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        words = parcel.readParcelable(IteracyWords::class.java.classLoader)
        // Booleans travel as one byte each: 1 for true, 0 for false, and any nonzero byte reads
        // back as true.
        isExpanded = parcel.readByte() != 0.toByte()
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order here (words, isExpanded, isSelected) must match the read order in the
        // parcel constructor.
        parcel.writeParcelable(words, flags)
        parcel.writeByte(if (isExpanded) 1 else 0)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IteracyLeftViewBean> {
        override fun createFromParcel(parcel: Parcel): IteracyLeftViewBean {
            return IteracyLeftViewBean(parcel)
        }

        override fun newArray(size: Int): Array<IteracyLeftViewBean?> {
            return arrayOfNulls(size)
        }
    }
}
