/*
 * The sign-in coroutine: posts the email and password to the backend origin and, on success,
 * hands the reply to the callback; otherwise the error state shows the server's message.
 */
package app.auth

import B.T_2
import H.Y_2
import app.platform.HttpClientHolder
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import xyz.torrato.aloai.MainActivity
import xyz.torrato.aloai.api.AuthResponse
import xyz.torrato.aloai.api.LoginRequest
import kotlin.coroutines.Continuation

class SignInRequest(
    val callback: T_2,
    val emailState: Y_2,
    val passwordState: Y_2,
    val errorState: Y_2,
    val loadingState: Y_2,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val body = LoginRequest((emailState.value as String).trim(), passwordState.value as String)
        postAuth("/api/auth/login", body, callback, errorState, loadingState)
    }
}

// Shared by sign-in and sign-up: a reply that is not a success with a token is shown as an error.
suspend fun postAuth(path: String, body: Any, callback: T_2, errorState: Y_2, loadingState: Y_2) {
    val gson = Gson()
    val response = try {
        withContext(Dispatchers.IO) {
            val client = HttpClientHolder.INSTANCE.invoke() as OkHttpClient
            val request = Request.Builder()
                .url(MainActivity.ALLOWED_ORIGINS[2] + path)
                .post(gson.toJson(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).execute().use { res ->
                runCatching { gson.fromJson(res.body?.string(), AuthResponse::class.java) }.getOrNull()
                    ?: AuthResponse(false, "HTTP ${res.code}", null, null, null)
            }
        }
    } catch (e: Exception) {
        AuthResponse(false, e.message ?: "Network error", null, null, null)
    }
    loadingState.value = false
    if (response.success && !response.token.isNullOrBlank()) {
        callback.invoke(response)
    } else {
        errorState.value = response.message ?: response.error ?: "Request failed"
    }
}
