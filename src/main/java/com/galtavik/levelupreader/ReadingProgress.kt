/*
 * Holds the reading position that sendCloseEvent turns into JSON with Gson, under fixed key names.
 */
package com.galtavik.levelupreader

import com.google.gson.annotations.SerializedName

data class ReadingProgress(
    @SerializedName("bookIdNumber") val bookIdNumber: String,
    @SerializedName("lastPageCoordinate") val lastPageCoordinate: String,
    @SerializedName("quiz") val quiz: Boolean
)
