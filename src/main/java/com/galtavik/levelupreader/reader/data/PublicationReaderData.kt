/*
 * Bundles what one reading session needs: its options, the publication's format and the byte
 * source for its file.
 */
package com.galtavik.levelupreader.reader.data

import com.telnetro.core.publication.base.PublicationType
import com.telnetro.readingsystem.base.ReadingSessionOptions

data class PublicationReaderData(
    val sessionOptions: ReadingSessionOptions,
    val publicationType: PublicationType,
    val fileDataSource: FileChannelRandomAccessDataSource
)
