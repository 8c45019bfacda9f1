/*
 * Checks getPublicationType against a Robolectric content provider, where each uri chooses the
 * type the provider reports. A known content type decides the result, even when the path's suffix
 * disagrees. An unknown or absent type falls back to the .pdf or .epub suffix, and a uri with
 * neither gives null.
 */
package com.galtavik.levelupreader.reader.data

import android.content.ContentProvider
import android.content.ContentValues
import android.net.Uri
import com.telnetro.core.publication.base.PublicationType.EPUB
import com.telnetro.core.publication.base.PublicationType.PDF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PublicationUriExtensionsTest {
    /** Gives each uri the content type named by its "t" parameter. */
    class Provider : ContentProvider() {
        override fun onCreate() = true
        /**
         * getQueryParameter decodes the value, so t=application/epub%2Bzip reports
         * application/epub+zip, and a uri without t reports null.
         */
        override fun getType(uri: Uri) = uri.getQueryParameter("t")
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
        override fun insert(u: Uri, v: ContentValues?) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun contentTypeThenPathSuffix() {
        Robolectric.setupContentProvider(Provider::class.java, "books")
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        mapOf("content://books/b.pdf?t=application/epub%2Bzip" to EPUB, "content://books/b.epub?t=application/pdf" to PDF,
            "content://books/b.pdf?t=text/plain" to PDF, "content://books/b.epub" to EPUB, "file:///b.pdf" to PDF,
            "content://books/b.txt?t=text/plain" to null, "file:///b" to null).forEach { (uri, type) ->
            assertEquals(uri, type, Uri.parse(uri).getPublicationType(resolver))
        }
    }
}
