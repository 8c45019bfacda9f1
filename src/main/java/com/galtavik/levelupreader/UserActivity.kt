/*
 * Gson-mapped record of one book activity, holding the book id, the start and end times as
 * strings, and a type.
 */
package com.galtavik.levelupreader

import com.google.gson.annotations.SerializedName

data class UserActivity(
    @SerializedName("bookIdNumber") val bookIdNumber: String,
    @SerializedName("startTime") val startTime: String,
    @SerializedName("endTime") val endTime: String,
    @SerializedName("type") val type: String
)
