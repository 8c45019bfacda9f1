/*
 * Gson wrapper that maps the JSON "data" array to a list of UserActivity records.
 */
package com.galtavik.levelupreader

import com.google.gson.annotations.SerializedName

data class UserActivityData(
    @SerializedName("data") val data: List<UserActivity>
)
