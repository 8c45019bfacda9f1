/*
 * Builds test inputs and reads test outputs. epub and pdf write small books of a given page count
 * into a file, bookMap makes the map JS passes to TelnetroAndroidModule.run, openFiles lists the
 * paths the process holds open, and jsEvents returns the ReactNativeJS log lines.
 */
package com.galtavik.levelupreader

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Small books, JS maps and the JS log for the tests. */
object TestBooks {
    /** An EPUB of [pages] documents p1..pN; with [segments] > 0 each page has that many media-overlay segments. */
    fun epub(file: File, pages: Int, segments: Int = 0): File {
        // With overlays, each page item names its SMIL item s1..sN, which is added to the manifest
        // after it; e.g. pages = 2 and segments = 1 give four items.
        val items = (1..pages).joinToString("") {
            val overlay = if (segments > 0) " media-overlay=\"s$it\"" else ""
            "<item id=\"p$it\" href=\"p$it.xhtml\" media-type=\"application/xhtml+xml\"$overlay/>" +
                if (segments > 0) "<item id=\"s$it\" href=\"p$it.smil\" media-type=\"application/smil+xml\"/>" else ""
        }
        // The spine follows page order, so p1 is read first.
        val spine = (1..pages).joinToString("") { "<itemref idref=\"p$it\"/>" }
        ZipOutputStream(file.outputStream()).use { zip ->
            fun put(name: String, text: String) {
                // Each entry is written and closed before the next one starts.
                zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry()
            }
            // mimetype is the first entry, as the EPUB container layout requires.
            put("mimetype", "application/epub+zip")
            put("META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\" " +
                "media-type=\"application/oebps-package+xml\"/></rootfiles></container>")
            put("OEBPS/book.opf", "<package><manifest>$items</manifest><spine>$spine</spine></package>")
            for (p in 1..pages) {
                // Each page has one paragraph with id w1, the fragment used by coordinates such as
                // OEBPS/p1.xhtml#w1.
                put("OEBPS/p$p.xhtml", "<html><body><p id=\"w1\">Page $p</p></body></html>")
                if (segments > 0) put("OEBPS/p$p.smil", "<smil><body>" + (1..segments).joinToString("") {
                    "<par><text src=\"p$p.xhtml#w$it\"/><audio src=\"a.mp3\" clipBegin=\"${it - 1}s\" clipEnd=\"${it}s\"/></par>"
                } + "</body></smil>")
            }
        }
        return file
    }

    fun pdf(file: File, pages: Int): File {
        // Object 1 is the catalog and object 2 the page tree, so page n is object n+2; e.g. pages
        // = 2 gives kids "3 0 R 4 0 R".
        val kids = (1..pages).joinToString(" ") { "${it + 2} 0 R" }
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [$kids] /Count $pages >>") +
            (1..pages).map { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >>" }
        // Objects are numbered by list position plus one, and the trailer names object 1 as the
        // root.
        file.writeText("%PDF-1.4\n" + objects.mapIndexed { i, o -> "${i + 1} 0 obj\n$o\nendobj\n" }.joinToString("") +
            "trailer\n<< /Root 1 0 R >>\n%%EOF\n")
        return file
    }

    val translations = listOf("BACK_TO_BOOKSHELF", "ADD_TO_FAVORITES", "REMOVE_FROM_FAVORITES", "DOWNLOAD_BOOK",
        "REMOVE_BOOK", "COMPLETE_QUIZ", "CONTINUE_READING", "START_FROM_BEGINNING")

    /** The map JS passes to TelnetroAndroidModule.run; each label is its key in lower case. */
    fun bookMap(book: File, phonic: Boolean = false, allowAudio: Boolean = true, progress: String? = null,
                quiz: Boolean = false): WritableMap = Arguments.createMap().apply {
        putString("bookId", "42")
        putString("url", book.absolutePath)
        putString("type", book.extension)
        putString("name", "Book " + book.name)
        putString("image", "file://" + File("src/main/res/drawable/ic_bookshelf.png").absolutePath)
        putBoolean("phonic", phonic)
        putBoolean("isDownloaded", false)
        putBoolean("inFavorites", false)
        putBoolean("allowAudio", allowAudio)
        putMap("Translations", Arguments.createMap().apply { translations.forEach { putString(it, it.lowercase()) } })
        // The progress map is added only when a coordinate is given, and quiz is sent only inside
        // it.
        if (progress != null) putMap("progress", Arguments.createMap().apply {
            putString("lastPageCoordinate", progress)
            putBoolean("quiz", quiz)
        })
    }

    /** The files this process holds open. */
    fun openFiles() = File("/proc/self/fd").listFiles()!!.mapNotNull {
        // Each entry under /proc/self/fd is a symbolic link to an open file; entries that cannot
        // be read, e.g. ones closed while listing, are skipped.
        runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull()
    }

    /** What JS received so far, one line an event. */
    fun jsEvents(): List<String> = ShadowLog.getLogsForTag("ReactNativeJS").map { it.msg }
}
