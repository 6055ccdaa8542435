package download

import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.MutableLiveData

/**
 * Download progress shared by a download listener and the screens observing it. Parcelable only so
 * fragments can carry it in their arguments: in one process the Bundle hands back this instance; a
 * restored copy starts with no status.
 */
class CDownloadStatusLiveData() : Parcelable {

    val downloadStatus = MutableLiveData<DownloadStatus>()

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CDownloadStatusLiveData> {
        override fun createFromParcel(source: Parcel): CDownloadStatusLiveData = CDownloadStatusLiveData()
        override fun newArray(size: Int): Array<CDownloadStatusLiveData?> = arrayOfNulls(size)
    }
}
