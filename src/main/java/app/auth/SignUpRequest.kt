/*
 * The sign-up coroutine: posts the name, email and trimmed password to the backend origin, then
 * goes on as sign-in does.
 */
package app.auth

import B.T_2
import H.Y_2
import kotlinx.coroutines.CoroutineScope
import xyz.torrato.aloai.api.RegisterRequest
import kotlin.coroutines.Continuation

class SignUpRequest(
    val callback: T_2,
    val nameState: Y_2,
    val emailState: Y_2,
    val passwordState: Y_2,
    val errorState: Y_2,
    val loadingState: Y_2,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val body = RegisterRequest(
            (nameState.value as String).trim(),
            (emailState.value as String).trim(),
            (passwordState.value as String).trim()
        )
        postAuth("/api/auth/register", body, callback, errorState, loadingState)
    }
}
