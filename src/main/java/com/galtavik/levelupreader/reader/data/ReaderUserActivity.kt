/*
 * Records one span of reading or listening on a book, with an optional end time.
 */
package com.galtavik.levelupreader.reader.data

import java.util.Date

data class ReaderUserActivity(
    val bookIdNumber: String,
    val beginTime: Date,
    val endTime: Date?,
    val type: ReaderActivityType,
) {
}
