/*
 * Parcelable model for one chapter row: chapter name, unit name, favourite flag and an optional
 * download status. writeToParcel and the Parcel constructor mirror each other field for field, and
 * CREATOR lets Android rebuild instances.
 */
package com.fenritec.school.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterOfRecycleView implements Parcelable {
    private String chapterName;
    private String unitName;
    private boolean isFavorite;
    private String downloadStatus;

    /**
     * Leaves downloadStatus null, which the view holder treats as "no status" and shows the bare
     * name.
     */
    public ChapterOfRecycleView(String name, String unitName, boolean fav) {
        this(name, unitName, fav, null);
    }

    public ChapterOfRecycleView(String name, String unitName, boolean fav, String downloadStatus) {
        this.chapterName = name;
        this.unitName = unitName;
        this.isFavorite = fav;
        this.downloadStatus = downloadStatus;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getUnitName() {
        return unitName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering either side would
     * mix up the strings and the flag byte.
     */
    protected ChapterOfRecycleView(Parcel in) {
        this.chapterName = in.readString();
        this.unitName = in.readString();
        // The flag travels as one byte: 1 for true, 0 for false, and any nonzero byte reads back
        // as true.
        this.isFavorite = in.readByte() != 0;
        this.downloadStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapterName);
        dest.writeString(unitName);
        dest.writeByte((byte) (isFavorite ? 1 : 0));
        dest.writeString(downloadStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChapterOfRecycleView> CREATOR = new Parcelable.Creator<ChapterOfRecycleView>() {
        @Override
        public ChapterOfRecycleView createFromParcel(Parcel in) {
            return new ChapterOfRecycleView(in);
        }

        @Override
        public ChapterOfRecycleView[] newArray(int size) {
            return new ChapterOfRecycleView[size];
        }
    };
}
