package download

/** progress 0-100; downloadStatus is "downloading", "failed" or "unzip" (all files ready, or a batch has ended). */
data class DownloadStatus(val progress: Int, val downloadStatus: String)
