/*
 * Tests the word-data paths and unzipping under Robolectric, whose application context supplies
 * filesDir and cacheDir.
 */
package com.fenritec.common.utils

import com.fenritec.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class LZTFileUtilsTest {

    @Test
    fun wordFilesLiveInADirectoryNamedAfterTheZip() {
        val files = BaseApplication.getContext().filesDir.absolutePath
        // The work directory is filesDir plus the zip's file name with "unZip_1" appended; the
        // URL's host and folders are dropped.
        assertEquals("$files/abc.zipunZip_1", LZTFileUtils.getAppWorkDataPath("https://h.example/res/word/abc.zip"))
    }

    @Test
    fun zipIsExtractedFlatAndSmallFilesCountAsMissing() {
        val dir = BaseApplication.getContext().cacheDir
        val zip = File(dir, "w.zip")
        // Two entries are written: a.so of 100 bytes and a.so1 of only 3 bytes. This lets hasFile
        // be checked both before and after a.so1 grows.
        ZipOutputStream(zip.outputStream()).use { out ->
            out.putNextEntry(ZipEntry("a.so")); out.write(ByteArray(100))
            out.putNextEntry(ZipEntry("a.so1")); out.write(ByteArray(3))
        }
        val dest = File(dir, "out/w")
        // Entries land directly in dest, and a.so's length of 100 shows it was written in full.
        ZipAdapter.unzipFile(zip.path, dest.path)
        assertEquals(100L, File(dest, "a.so").length())
        // While a.so1 holds 3 bytes, the directory counts as lacking its files; once rewritten to
        // 100 bytes, it counts as present.
        assertFalse(LZTFileUtils.hasFile(dest.path))
        File(dest, "a.so1").writeBytes(ByteArray(100))
        assertTrue(LZTFileUtils.hasFile(dest.path))
    }

    @Test(expected = IOException::class)
    fun aBrokenZipThrows() {
        val bad = File(BaseApplication.getContext().cacheDir, "bad.zip").apply { writeText("not a zip") }
        // A text file is no zip archive, so unzipFile must throw IOException.
        ZipAdapter.unzipFile(bad.path, File(bad.parent, "bad").path)
    }
}
