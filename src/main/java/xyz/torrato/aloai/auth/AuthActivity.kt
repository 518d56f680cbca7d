/*
 * Shows the auth screen. onCreate makes an AutofillView the content view and wraps it in an n_2,
 * which is given AuthScreenContent built with the private AloAiPrefs preferences. onDestroy
 * disposes that n_2 before the activity itself is torn down.
 */
package xyz.torrato.aloai.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import H.n_2
import app.auth.AuthScreenContent
import widgets.AutofillView

// Native sign-in and sign-up: shows the auth screen with the app's preferences
class AuthActivity : AppCompatActivity() {

    lateinit var composer: n_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = AutofillView(this)
        setContentView(root)
        composer = n_2(root)
        composer.setContent(AuthScreenContent(getSharedPreferences("AloAiPrefs", MODE_PRIVATE), this, 2))
    }

    override fun onDestroy() {
        composer.dispose()
        super.onDestroy()
    }
}
