/*
 * Builds local paths for downloaded and unzipped resources under the app's filesDir and checks
 * whether those files are present. getAppWorkDataPath and getDownloadSavePath both take the last
 * '/'-separated segment of a URL as the file name. The first adds the "unZip_1" suffix under
 * lztDataRoot, and the second uses the FileDownloader default save root. parseWordName turns an
 * encoded file name into a re-encoded word through DesCrypJsonFile.
 */
package com.fenritec.common.utils

import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.fenritec.common.base.BaseApplication
import com.fenritec.component.utils.DesCrypJsonFile
import java.io.File

object LZTFileUtils {
    private var mTag: String = "LZTFileUtils"

    // app资源下载页进来的压缩包，解压后默认的存储路径
    fun hasUnZipPackage(filePath: String): Boolean {
        // This only checks that the path exists; unlike hasFile, it does not inspect the contents
        // of the unzip folder.
        return File(LZTFileUtils.getAppWorkDataPath(filePath)).exists()
    }


    /**
     * @param filePath 文件或文件夹路径
     * 验证filePath是否存在，filePath有可能是个文件夹，文件夹下有过小的文件时视为不存在
     */
    fun hasFile(filePath: String): Boolean {
        val fFilePath = File(filePath)
        //文件
        var fpathIsExist = fFilePath.exists()
        ZDLog.d("hasFile", "filePath =$filePath")
        if (fpathIsExist) {
            if (fFilePath.isDirectory) {//filePath文件夹
                val files = File(filePath).listFiles()
                for (f in files) {
                    // A child of 5 bytes or less is taken as an incomplete download, and one such
                    // file makes the whole directory report as missing; an empty directory still
                    // reports as present.
                    if (f.length() <= 5) {//filePath文件夹下的文件长度不超过5，有可能没有下载全
                        fpathIsExist = false
                        ZDLog.d(mTag, "YES isDirectory f size ==0  =" + f.name + "length = " + f.length())
                        break
                    }
                    ZDLog.d(mTag, "YES isDirectory =$filePath" + "childfile  " + f.name + "length = " + f.length())
                }
            } else {//filePath是个文件
                ZDLog.d(mTag, "YES isfile=$filePath")
            }
        } else {
            ZDLog.d(mTag, "$filePath")
        }
        return fpathIsExist
    }

    fun getAppWorkDataPath(url: String): String {
        val segments = url.split('/')
        val filename = segments.last()
        // e.g. "a/b/book.zip" gives "<data root>/book.zipunZip_1"; the extension stays in the
        // name, and the version passed is always 1.
        return LZTFileUtils.lztDataRoot().absolutePath + File.separator + LZTFileUtils.reName(filename, 1)
    }

    fun getSchoolWorkFileName(url: String): String {
        val rootPath =
            File(BaseApplication.getContext().filesDir.absolutePath + File.separator + "lztSchool")
        if (!rootPath.exists()) {
            rootPath.mkdir()
        }
        val segments = url.split(*charArrayOf())
        // The extension of the last segment is dropped, e.g. "unit1.zip" becomes "unit1"; a name
        // without a dot is kept whole.
        val filename = segments.last().substringBeforeLast(".")
        return rootPath.absolutePath + File.separator + filename
    }

    /**
     * Returns the same "lztSchool" folder that getSchoolWorkFileName uses and creates it when it
     * is absent.
     */
    fun getSchoolWorkFileParentPath(): String {
        val rootPath =
            File(BaseApplication.getContext().filesDir.absolutePath + File.separator + "lztSchool")
        if (!rootPath.exists()) {
            rootPath.mkdir()
        }
        return rootPath.absolutePath
    }


    fun getDownloadSavePath(url: String): String {
        val segments = url.split('/')
        val filename = segments.last()
        // No unZip suffix is added here, so a raw download and its unzipped copy never share a
        // name.
        return FileDownloadUtils.getDefaultSaveRootPath() + File.separator + filename
    }

    //自定義路徑名
    private fun reName(bookName: String, version: Int): String {
        return "${bookName}unZip_$version"
    }


    //应用filesDir下的数据根目录
    fun lztDataRoot(): File {
        val lztDataRoot =
            File(BaseApplication.getContext().filesDir.absolutePath + File.separator + "")
        if (!lztDataRoot.exists()) {
            lztDataRoot.mkdir()
        }
        return lztDataRoot
    }

    /**
     * wordPath 本地文件的路径
     * wordIndex 解密后的文件名以“.”分割的位置
     */
    fun parseWordName(wordPath: String, wordIndex: Int): String {
        // The name is cut after the last '/' and before the last '.', then decoded and split on
        // '.'; the piece at wordIndex is encoded again with encodeSafe, and an index past the
        // piece count throws IndexOutOfBoundsException.
        val fullName = wordPath.substringAfterLast("/")
        val descode = DesCrypJsonFile("DES_KEY_PLACEHOLDER", "UTF-8")
        ZDLog.d(mTag, "${descode.encodeSafe("")}")
        val fileName = fullName.substringBeforeLast(".")
        val beforDecodeWordName = descode.decode(fileName).toString()
        val wordNameList = beforDecodeWordName.split(".")
        var decodeWordName: String
        ZDLog.d(mTag, "wordPath=$wordPath   fullName=$fullName  fileName=$fileName noEncodeFileName=$beforDecodeWordName")
        ZDLog.d(mTag, "wordNameList=$wordNameList")
        if (wordIndex == 0) {
            decodeWordName = wordNameList[wordIndex].replace(Regex(""), "")
            ZDLog.d(mTag, "wordIndex =0 wordName =$decodeWordName")
        } else {
            decodeWordName = wordNameList[wordIndex]
            ZDLog.d(mTag, "wordIndex =$wordIndex wordName =$decodeWordName")
        }

        ZDLog.d(mTag, "wordIndex=$wordIndex")
        if (decodeWordName.isNullOrEmpty()) {
            ZDLog.d(mTag, "wordName=isNullOrEmpty()")
        } else {
            ZDLog.d(mTag, "wordName=$decodeWordName")
        }
        val tempDecode = descode.decode("")!!
        ZDLog.d(mTag, "wordName=$decodeWordName" + "wordNamedeocode=${descode.encodeSafe(decodeWordName)}" + "index=$wordIndex" + "" + tempDecode + " tempen=" + descode.encodeSafe(tempDecode))
        // A null from encodeSafe becomes an empty string, so callers never receive null.
        return descode.encodeSafe(decodeWordName).orEmpty()

    }

}
