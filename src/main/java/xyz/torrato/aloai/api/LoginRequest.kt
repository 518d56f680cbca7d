/*
 * Gson request body; stay_signed_in is sent as true unless the caller passes false.
 */
package xyz.torrato.aloai.api

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("stay_signed_in") val stay_signed_in: Boolean = true
)
