/*
 * Builds ReaderViewModel instances from the launch values held in its fields. create returns one
 * only when the requested class is assignable from ReaderViewModel, and throws
 * IllegalArgumentException for any other class.
 */
package com.galtavik.levelupreader.reader

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReaderViewModelFactory(
    private val context: Context,
    private val id: String,
    private val url: String,
    private val phonic: Boolean,
    private val isDownloaded: Boolean,
    private val inFavorites: Boolean
) : ViewModelProvider.Factory {
    /**
     * The isAssignableFrom check makes T a supertype of ReaderViewModel, so the unchecked cast
     * holds.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ReaderViewModel::class.java)) {
            ReaderViewModel(context, id, url, phonic, isDownloaded, inFavorites) as T
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
