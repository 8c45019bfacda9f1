// Stand-in for the reading system's RandomAccessDataSource: the bytes of a book, read in chunks.
package com.telnetro.core.io

interface RandomAccessDataSource {
    fun getSize(): Long

    fun fetchChunk(startOffset: Long, endOffset: Long): ByteArray
}
