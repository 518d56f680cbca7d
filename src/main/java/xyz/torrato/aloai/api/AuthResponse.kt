/*
 * Gson-mapped data class for a JSON reply; every field except success is nullable, so missing keys
 * read as null.
 */
package xyz.torrato.aloai.api

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class AuthResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("message") val message: String?,
    @SerializedName("error") val error: String?,
    @SerializedName("token") val token: String?,
    @SerializedName("user") val user: UserData?
)
