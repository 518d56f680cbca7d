/*
 * Nested Gson model inside UserData; all three fields are nullable, and expires_at stays an
 * unparsed string.
 */
package xyz.torrato.aloai.api

import com.google.gson.annotations.SerializedName

import androidx.annotation.Keep

@Keep
data class SubscriptionData(
    @SerializedName("plan_name") val plan_name: String?,
    @SerializedName("is_active") val is_active: Boolean?,
    @SerializedName("expires_at") val expires_at: String?
)
