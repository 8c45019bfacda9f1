/*
 * Decides whether a Uri is an EPUB or a PDF, checking the resolver's content type first and the
 * path's ending second, and gives null when neither matches.
 */
package com.galtavik.levelupreader.reader.data

import android.content.ContentResolver
import android.net.Uri

import com.telnetro.core.publication.base.PublicationType

fun Uri.getPublicationType(contentResolver: ContentResolver): PublicationType? {
    // A null content type and an unrecognized one both fall back to the path check.
    return contentResolver.getType(this)?.let { contentType ->
        when {
            contentType.contains(PublicationType.EPUB.value.lowercase()) -> PublicationType.EPUB
            contentType.contains(PublicationType.PDF.value.lowercase()) -> PublicationType.PDF
            else -> getPublicationTypeFromPath()
        }
    } ?: getPublicationTypeFromPath()
}

private fun Uri.getPublicationTypeFromPath(): PublicationType? {
    return path?.let {
        when {
            it.endsWith(PublicationType.EPUB.value.lowercase()) -> PublicationType.EPUB
            it.endsWith(PublicationType.PDF.value.lowercase()) -> PublicationType.PDF
            else -> null
        }
    }
}
