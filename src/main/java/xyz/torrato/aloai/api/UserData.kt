/*
 * Gson model that keeps id and _id as separate nullable fields, plus an optional nested
 * SubscriptionData; no field is required.
 */
package xyz.torrato.aloai.api

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class UserData(
    @SerializedName("id") val id: String?,
    @SerializedName("_id") val _id: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("role") val role: String?,
    @SerializedName("subscription") val subscription: SubscriptionData?
)
