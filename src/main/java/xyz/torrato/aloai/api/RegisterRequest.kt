/*
 * Gson request body made of three required non-null strings, each under its own key.
 */
package xyz.torrato.aloai.api

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class RegisterRequest(
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
