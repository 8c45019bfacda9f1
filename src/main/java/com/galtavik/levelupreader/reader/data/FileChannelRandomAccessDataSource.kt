/*
 * Reads byte ranges of a file opened through a ParcelFileDescriptor, using a FileChannel built on
 * the same descriptor, and reports the size the descriptor gives.
 */
package com.galtavik.levelupreader.reader.data

import android.os.ParcelFileDescriptor

import com.telnetro.core.io.RandomAccessDataSource

import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

class FileChannelRandomAccessDataSource(private val parcelFileDescriptor: ParcelFileDescriptor) : RandomAccessDataSource {

    private val fileChannel: FileChannel = FileInputStream(parcelFileDescriptor.fileDescriptor).channel

    override fun getSize(): Long = parcelFileDescriptor.statSize

    override fun fetchChunk(startOffset: Long, endOffset: Long): ByteArray {
        // The range is end-exclusive: startOffset 100 and endOffset 164 give a 64-byte array read
        // from file position 100.
        val byteBuffer = ByteBuffer.allocate((endOffset - startOffset).toInt())

        fileChannel.read(byteBuffer, startOffset)
        return byteBuffer.array()
    }

    fun close() = parcelFileDescriptor.close()
}
