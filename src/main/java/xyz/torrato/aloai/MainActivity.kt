/*
 * Hosts a web app in a WebView that loads from a fixed list of HTTPS origins, and adds the native
 * pieces around it. onCreate prepares a local page cache, the window and the WebView, then loads
 * either a URL resolved from the launch intent or the current origin's root; failOver switches to
 * the next untried origin. checkForUpdates queues a task on a single-thread executor, and
 * refreshWebCache downloads the app's HTML pages, keeps their SHA-256 hashes and ETags in shared
 * preferences, and sets indexUpdated, which applyLiveUpdateIfIdle requires before it checks
 * whether the chat page is idle. A microphone thread detects speech by loudness and hands the page
 * a WAV data URI through JavaScript hooks. currentOrigin, the audio fields and the update flags
 * are shared among these paths and with the helper objects constructed with this activity.
 */
package xyz.torrato.aloai

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.speech.SpeechRecognizer
import android.util.Base64
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.platform.ActionRunnable
import app.platform.ActivityCallback
import app.platform.AloChromeClient
import app.platform.AloDownloadListener
import app.platform.AloWebViewClient
import app.platform.AndroidCompat
import app.platform.BackPressHandler
import app.platform.ClickHandler
import app.platform.BackNavigationCallback
import app.platform.LiveUpdateTask
import app.platform.NetworkChangeCallback
import app.platform.UiAction
import app.platform.ThemeSpeechTask
import app.platform.WebViewLongClickListener
import g.a_2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity() {

    // ================= CORE COMPONENTS =================
    lateinit var webView: WebView
    lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Startup cover over the WebView; fadeOutLaunchVeil animates it away and showOfflineState
     * hides it at once.
     */
    lateinit var launchVeil: View
    @JvmField var splashLogo: ImageView? = null
    lateinit var offlineView: View

    /**
     * True while the veil's fade animation runs, so fadeOutLaunchVeil does not start a second one;
     * showOfflineState resets it.
     */
    @JvmField var veilFading = false
    @JvmField var pageLoaded = false
    @JvmField var loadFailed = false
    /**
     * Runnable queued on mainHandler; cancelPendingWatchdog removes it, and both failOver and
     * onDestroy call that first.
     */
    @JvmField var pendingWatchdog: ActionRunnable? = null

    /**
     * lastCheckMillis and checkRunning together form the five-minute gate in checkForUpdates;
     * refreshWebCache clears checkRunning only when no endpoint gave a usable answer.
     */
    @Volatile var lastCheckMillis = 0L
    @Volatile var checkRunning = false
    /**
     * When set, onResume starts an update check if the device is online.
     */
    @JvmField @Volatile var resumeCheckNeeded = false
    /**
     * Set by refreshWebCache once a changed index.html is on disk; applyLiveUpdateIfIdle does
     * nothing until it is true.
     */
    @JvmField @Volatile var indexUpdated = false
    /**
     * elapsedRealtime at onCreate; refreshWebCache measures against it to tell whether a new index
     * arrived within the first 3 s.
     */
    var createdAtMillis = 0L
    /**
     * Set by initializeCachedWeb after a cache-version change and consumed once in onCreate to
     * empty the WebView cache.
     */
    var clearCacheOnLoad = false

    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    @JvmField var fileChooserUri: Uri? = null
    @JvmField var permissionRequest: PermissionRequest? = null
    var webAppInterface: WebAppInterface? = null
    var networkCallback: NetworkChangeCallback? = null

    @JvmField var lastBackPressMillis = 0L
    @JvmField var pendingSpeechLanguage: String? = null
    @JvmField var pendingCaptureMode: String? = null
    @JvmField var speechRecognizer: SpeechRecognizer? = null
    @JvmField var speechRecognizerActive = false
    @JvmField var audioRecord: AudioRecord? = null

    @JvmField @Volatile var customAudioRunning = false
    @JvmField @Volatile var customAudioStopping = false
    /**
     * Origin for new loads and the first endpoint for the cache refresh; intent handling and
     * failOver reassign it.
     */
    @JvmField var currentOrigin = ALLOWED_ORIGINS[0]
    /**
     * Indexes into ALLOWED_ORIGINS already tried in the current failover round; cleared before
     * each fresh top-level load.
     */
    @JvmField val failedOriginIndexes = mutableSetOf<Int>()

    // ================= THREADING AND HTTP =================
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the downloaded page copies; initializeCachedWeb prunes it and refreshWebCache writes
     * into it.
     */
    val wwwCacheDir by lazy { File(cacheDir, "live_www") }
    /**
     * A single worker thread, so update tasks queued here run one after another; onDestroy shuts
     * it down.
     */
    val networkExecutor = Executors.newSingleThreadExecutor()
    /**
     * Keeps update checks from overlapping: checkForUpdates takes it with compareAndSet and
     * releases it itself only when the executor rejects the task.
     */
    val checkInFlight = AtomicBoolean(false)
    val okHttpClient: OkHttpClient by lazy { OkHttpClient.Builder().build() }

    // ================= ACTIVITY RESULT LAUNCHERS =================
    val filePickerLauncher = registerForActivityResult(a_2(2), ActivityCallback(this, 3))

    val notificationPermissionLauncher = registerForActivityResult(a_2(0), ActivityCallback(this, 5))

    val webPermissionLauncher = registerForActivityResult(a_2(1), ActivityCallback(this, 4))

    @JvmField val microphonePermissionLauncher = registerForActivityResult(a_2(1), ActivityCallback(this, 0))

    // ================= LIFECYCLE METHODS =================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createdAtMillis = SystemClock.elapsedRealtime()

        // Runs before the WebView is built because initializeCachedWeb may set clearCacheOnLoad,
        // which is read further down in this method.
        initializeNotificationChannels()
        initializeCachedWeb()

        // Draws edge to edge; the insets listener below pads only the offline wrapper.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        
        // API 30+ reads the activity's own display; older releases fall back to the deprecated
        // default display.
        val displayRef = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) display else @Suppress("DEPRECATION") windowManager.defaultDisplay
        
        // Prefer the highest refresh rate at the current resolution, else the highest overall
        val currentMode = displayRef?.mode
        val supportedModes = displayRef?.supportedModes
        // Example: with modes 1080x2400@60, 1080x2400@120 and 720x1600@90 and a current 1080x2400
        // mode, 120 Hz is chosen. An empty filtered list gives null and the fallback picks the
        // highest rate of any mode; a null current mode lets every mode through.
        val targetMode = supportedModes?.filter { currentMode == null || (it.physicalWidth == currentMode.physicalWidth && it.physicalHeight == currentMode.physicalHeight) }?.maxByOrNull { it.refreshRate }
            ?: supportedModes?.takeIf { it.isNotEmpty() }?.maxByOrNull { it.refreshRate }
        
        // The mode id and the refresh rate hint are set on the attributes object, and reassigning
        // it is what makes the window apply them.
        if (targetMode != null) window.attributes = window.attributes.apply {
            preferredDisplayModeId = targetMode.modeId
            preferredRefreshRate = targetMode.refreshRate
        }

        setContentView(R.layout.activity_main)

        webView = findViewById(R.id.webView)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        launchVeil = findViewById(R.id.startup_veil)
        splashLogo = findViewById(R.id.startup_splash_logo)
        offlineView = findViewById(R.id.offline_view)
        findViewById<Button>(R.id.retry_button).setOnClickListener(ClickHandler(0, this))

        // Night mode is read from the current configuration and picks the background hex passed to
        // ThemeSpeechTask.
        val isDarkMode = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        val bgHex = if (isDarkMode) "#000000" else "#FFFFFF"
        
        // ThemeSpeechTask receives the background color string and a flag that is true in light
        // mode.
        runOnUiThread(ThemeSpeechTask(bgHex, !isDarkMode, this, 0))
        
        findViewById<View>(R.id.offline_splash_wrapper)?.let { wrapper ->
            ViewCompat.setOnApplyWindowInsetsListener(wrapper) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Pads the offline wrapper by the system bar insets so its content stays clear of
                // the status and navigation bars, and returns the insets unconsumed.
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                insets
            }
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        val webColor = if ((resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES) Color.BLACK else Color.WHITE
        // The view shows the theme color until the page paints.
        webView.setBackgroundColor(webColor)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // Lets the page start audio and video without a tap.
            mediaPlaybackRequiresUserGesture = false 
            allowFileAccess = false
            allowContentAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // Offline at startup, cached content is used even when stale; online, normal HTTP
            // caching applies.
            cacheMode = if (isNetworkAvailable()) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            setLoadsImagesAutomatically(true)
            blockNetworkImage = false
            setOffscreenPreRaster(true) 
            // Appends app tokens to the platform user agent; refreshWebCache sends the same
            // AloraAndroid token on its own requests.
            userAgentString = "$userAgentString AloraAndroid/1.0.0.24 AloAI-Android/1.0.0.24"
        }

        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            // Third-party cookies are enabled per WebView, here for this one only.
            setAcceptThirdPartyCookies(webView, true)
        }

        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.isHapticFeedbackEnabled = true 
        webView.isSoundEffectsEnabled = false
        webView.setOnLongClickListener(WebViewLongClickListener(webView))

        // One WebAppInterface instance is exposed to page scripts under two global names,
        // AloAndroid and AloAI; onDestroy destroys it.
        webAppInterface = WebAppInterface(this).also {
            webView.addJavascriptInterface(it, "AloAndroid")
            webView.addJavascriptInterface(it, "AloAI")
        }

        webView.webChromeClient = AloChromeClient(this)
        webView.webViewClient = AloWebViewClient(this)
        webView.setDownloadListener(AloDownloadListener(this))

        // Happens only after a cache-version change; clearCache(true) also removes the WebView's
        // disk files.
        if (clearCacheOnLoad) {
            clearCacheOnLoad = false
            try { webView.clearCache(true) } catch (_: Exception) {}
        }

        swipeRefresh.setColorSchemeResources(R.color.brand_primary)
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.bg_ripple)
        // Pull-to-refresh starts disabled, and showOfflineState keeps it disabled.
        swipeRefresh.isEnabled = false
        swipeRefresh.setOnChildScrollUpCallback(ActivityCallback(this, 1))
        swipeRefresh.setOnRefreshListener(ActivityCallback(this, 2))

        // The callback is tied to this activity's lifecycle and is removed when it is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressHandler(this))

        webView.settings.cacheMode = if (isNetworkAvailable()) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK

        // An intent URL wins over the default root; a known host also switches currentOrigin,
        // while a host outside ALLOWED_ORIGINS leaves it as it was.
        var startUrl = resolveIntentUrl(intent)
        if (!startUrl.isNullOrBlank()) {
            originIndexForUrl(startUrl).takeIf { it >= 0 }?.let { currentOrigin = ALLOWED_ORIGINS[it] }
        } else {
            startUrl = "$currentOrigin/"
        }

        // Starts a fresh failover round so every origin is eligible again.
        failedOriginIndexes.clear()
        webView.loadUrl(startUrl)
    }

    override fun onDestroy() {
        // The watchdog and the veil animation are cancelled first so neither runs after the views
        // are destroyed.
        cancelPendingWatchdog()
        if (::launchVeil.isInitialized) launchVeil.animate().cancel()
        // shutdownNow drops queued tasks and attempts to interrupt a running one; later
        // checkForUpdates calls are then rejected and reset checkInFlight.
        try { networkExecutor.shutdownNow() } catch (_: Exception) {}
        // Hard stop: releases the recorder now instead of waiting for the capture thread.
        stopCustomAudio(false)
        stopSpeechRecognizer()
        webAppInterface?.destroy()
        webView.destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this intent; only a non-blank resolved URL
        // triggers a load, so other intents change nothing.
        setIntent(intent)
        resolveIntentUrl(intent)?.takeIf { it.isNotBlank() }?.let { url ->
            failedOriginIndexes.clear()
            originIndexForUrl(url).takeIf { it >= 0 }?.let { currentOrigin = ALLOWED_ORIGINS[it] }
            webView.loadUrl(url)
        }
    }

    override fun onPause() {
        super.onPause()
        networkCallback?.let {
            // Clearing the field before unregistering means onResume registers a new callback even
            // if unregistering throws.
            networkCallback = null
            try { 
                (getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(it) 
            } catch (_: Exception) {}
        }
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
        
        // Registers only when none is held, so repeated onResume calls do not stack callbacks.
        if (networkCallback == null) {
            try {
                val connectivityManager = (getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)
                if (connectivityManager != null) {
                    val callback = NetworkChangeCallback(this)
                    connectivityManager.registerDefaultNetworkCallback(callback)
                    networkCallback = callback
                }
            } catch (_: Exception) {}
        }

        if (::webView.isInitialized) {
            val isOnline = isNetworkAvailable()
            // isOnline is interpolated as the literal true or false; each page hook runs only if
            // the page defines it.
            webView.evaluateJavascript(
                "if (typeof window.onNativeNotificationPermissionChanged === 'function') window.onNativeNotificationPermissionChanged(); " +
                        "if (typeof window.onNativeNetworkChanged === 'function') window.onNativeNetworkChanged($isOnline);",
                null
            )
            // A deferred check runs only when online, and checkForUpdates still applies its own
            // gates.
            if (isOnline && resumeCheckNeeded) checkForUpdates()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_MODERATE and above; the false argument keeps disk files and clears only the
        // in-memory cache.
        if (level >= TRIM_MEMORY_MODERATE) {
            webView.clearCache(false)
        }
    }

    // ================= URL INTENT HANDLING =================
    fun resolveIntentUrl(intent: Intent?): String? {
        val uri = intent?.data ?: return null
        val scheme = uri.scheme?.lowercase(Locale.US) ?: return null

        // Parameters are read from the fragment first and the query second, so a key present in
        // both uses the fragment's value.
        if (scheme == "alora" && uri.host?.lowercase(Locale.US) == "auth") {
            val frag = parseQueryParams(uri.encodedFragment)
            val query = parseQueryParams(uri.encodedQuery)
            val token = frag["oauth_token"] ?: query["oauth_token"]
            val err = frag["oauth_error"] ?: query["oauth_error"]
            val originString = frag["origin"] ?: query["origin"]
            
            // Only same-site absolute paths are accepted as redirect targets
            val redirectRaw = frag["redirect"] ?: query["redirect"]
            val redirect = if (!redirectRaw.isNullOrBlank() && redirectRaw.startsWith("/") && !redirectRaw.startsWith("//")) redirectRaw else "/"

            val originUri = originString?.let { runCatching { Uri.parse(it) }.getOrNull() }
            // Only an https origin with an allowed host is used, rebuilt from the host alone so
            // any port or path is dropped; otherwise currentOrigin stays.
            val targetOrigin = if (originUri != null && originUri.scheme?.lowercase(Locale.US) == "https" && originUri.host?.isAllowedHost() == true) "https://${originUri.host}" else currentOrigin

            // This side effect happens before the URL is returned, so later loads and cache
            // refreshes already use the new origin.
            currentOrigin = targetOrigin
            val nativeTs = System.currentTimeMillis()

            return when {
                !err.isNullOrBlank() -> "$targetOrigin/auth/login?oauth_error=${Uri.encode(err)}&native_oauth_ts=$nativeTs"
                !token.isNullOrBlank() -> {
                    // The token is also kept in AloAiPrefs under auth_token; a failed write is
                    // ignored and the URL is still returned, with the token in its fragment.
                    runCatching { getSharedPreferences("AloAiPrefs", MODE_PRIVATE).edit().putString("auth_token", token).apply() }
                    "$targetOrigin/auth/login?native_oauth_ts=$nativeTs#oauth_token=${Uri.encode(token)}&redirect=${Uri.encode(redirect)}"
                }
                else -> "$targetOrigin/auth/login?native_oauth_ts=$nativeTs"
            }
        }

        // Every other scheme is refused here, including http on an allowed host.
        if (scheme != "https") return null
        return if (uri.host?.isAllowedHost() == true) uri.toString() else null
    }

    // ================= WEB CACHE & NETWORK ENGINE =================
    fun checkForUpdates(force: Boolean = false) {
        // Entry point for a background cache refresh; it returns quietly when the activity is
        // finishing, destroyed or offline.
        if (isFinishing || isDestroyed || !isNetworkAvailable()) return
        val now = SystemClock.elapsedRealtime()
        // Unless forced, a call within 300 000 ms (5 min) of the last check is skipped while
        // checkRunning is still true; e.g. a call 120 s after a successful check returns here.
        if (!force && checkRunning && now - lastCheckMillis < 300_000L) return

        // Even a forced call is dropped while another check is in flight.
        if (!checkInFlight.compareAndSet(false, true)) return

        checkRunning = true
        lastCheckMillis = now
        // If the executor rejects the task, for instance after shutdownNow in onDestroy,
        // checkInFlight is cleared so later calls are not locked out.
        try { networkExecutor.execute(UiAction(this, 4)) } catch (_: Exception) { checkInFlight.set(false) }
    }

    /**
     * Downloads each page in PAGE_FILES and stores changed ones in wwwCacheDir. index.html is
     * tried on up to three endpoints, and the first endpoint that gives a usable answer is then
     * used alone for the remaining pages.
     */
    fun refreshWebCache() {
        val prefs = getSharedPreferences("AloLiveWwwPrefs", MODE_PRIVATE)
        var updated = false
        var workingEndpoint: String? = null
        var indexHash: String? = null
        // Endpoint order: currentOrigin at index 2 gives [2, 0, 1], index 1 gives [1, 0], index 0
        // gives [0, 1]; a non-https currentOrigin falls back to index 0.
        val primaryEndpoint = currentOrigin.takeIf { it.startsWith("https://") } ?: ALLOWED_ORIGINS[0]
        val endpointsToTry = mutableListOf<String>().apply {
            add(primaryEndpoint)
            if (primaryEndpoint != ALLOWED_ORIGINS[0]) add(ALLOWED_ORIGINS[0])
            if (!contains(ALLOWED_ORIGINS[1])) add(ALLOWED_ORIGINS[1])
        }

        // PAGE_FILES starts with index.html, so the endpoint search happens on the first iteration
        // and a failed index stops the loop on the second.
        for (pageFile in PAGE_FILES) {
            if (isFinishing || isDestroyed || !isNetworkAvailable()) break
            // Other pages are only fetched from the endpoint that answered for the index
            if (pageFile != "index.html" && workingEndpoint == null) break

            val currentEndpoints = workingEndpoint?.let { listOf(it) } ?: endpointsToTry

            val localFile = File(wwwCacheDir, pageFile)
            // A cached file that passes isHtmlFile is hashed in DEFAULT_BUFFER_SIZE chunks;
            // otherwise the bundled asset under www/ is hashed once and the result memoized in
            // prefs. A read error gives null.
            val localSha256 = if (localFile.isHtmlFile()) {
                try {
                    val digest = MessageDigest.getInstance("SHA-256")
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    FileInputStream(localFile).use { input ->
                        var bytesRead = input.read(buffer)
                        // read returns -1 at the end of the stream; a zero count also ends the
                        // loop.
                        while (bytesRead > 0) {
                            digest.update(buffer, 0, bytesRead)
                            bytesRead = input.read(buffer)
                        }
                    }
                    digest.digest().toHex()
                } catch (_: Exception) { null }
            } else {
                val bundledShaKey = "v24_bundled_sha_$pageFile"
                prefs.getString(bundledShaKey, null) ?: try {
                    val bytes = assets.open("www/$pageFile").use { it.readBytes() }
                    MessageDigest.getInstance("SHA-256").digest(bytes).toHex().also { prefs.edit().putString(bundledShaKey, it).apply() }
                } catch (_: Exception) { null }
            }

            // The v24_ prefix matches the cache version 24 that initializeCachedWeb checks, and
            // those prefs are cleared on a version change.
            val shaPrefKey = "v24_sha256_$pageFile"
            val etagPrefKey = "v24_etag_$pageFile"
            val cachedSha = prefs.getString(shaPrefKey, null)
            val cachedEtag = prefs.getString(etagPrefKey, null)

            for (baseUrl in currentEndpoints) {
                try {
                    val requestBuilder = Request.Builder()
                        .url("$baseUrl/$pageFile")
                        .header("Cache-Control", "no-cache")
                        .header("User-Agent", "AloraAndroid/1.0.0.24")
                    // If-None-Match is sent only when the stored hash equals the hash of what is
                    // on disk, so a 304 means the local copy is current; a missing or altered file
                    // forces a full download.
                    if (!cachedEtag.isNullOrBlank() && localSha256 != null && cachedSha == localSha256) {
                        requestBuilder.header("If-None-Match", cachedEtag)
                    }

                    var finished = false
                    okHttpClient.newCall(requestBuilder.build()).execute().use { res ->
                        if (res.code == 304) {
                            workingEndpoint = baseUrl
                            updated = true
                            finished = true
                            return@use
                        }

                        // Any rejected response leaves finished false, so the next endpoint is
                        // tried.
                        if (!res.isSuccessful) return@use
                        val contentType = res.header("Content-Type")?.lowercase(Locale.US)
                        // A missing Content-Type is accepted; any other type without text/html is
                        // not.
                        if (contentType != null && !contentType.contains("text/html")) return@use
                        val bytes = res.body?.bytes() ?: return@use
                        if (!bytes.isCompleteHtml()) return@use

                        updated = true
                        workingEndpoint = baseUrl
                        val responseHash = MessageDigest.getInstance("SHA-256").digest(bytes).toHex()
                        // index.html's hash is remembered, and later pages whose body is
                        // byte-identical to it are not stored.
                        if (pageFile == "index.html") {
                            indexHash = responseHash
                        } else if (indexHash != null && responseHash == indexHash) {
                            // Same content as the index page: nothing to store for this file
                            finished = true
                            return@use
                        }

                        val etagToCache = res.header("ETag")?.trim()
                        // When the body matches the local hash nothing is written, but the prefs
                        // still take the new hash and ETag.
                        val unchanged = responseHash == localSha256
                        if (unchanged || wwwCacheDir.writeFileAtomically(pageFile, bytes)) {
                            val editor = prefs.edit().putString(shaPrefKey, responseHash)
                            // A response without an ETag removes the old one, so the next request
                            // for this page is unconditional.
                            if (!etagToCache.isNullOrBlank()) editor.putString(etagPrefKey, etagToCache) else editor.remove(etagPrefKey)
                            editor.apply()
                            // Only a newly written index.html counts as an update; the posted
                            // LiveUpdateTask gets shouldReload true when this happens within 3 000
                            // ms of onCreate.
                            if (!unchanged && pageFile == "index.html") {
                                indexUpdated = true
                                val shouldReload = SystemClock.elapsedRealtime() - createdAtMillis <= 3_000L
                                mainHandler.post(LiveUpdateTask(this, shouldReload, 1))
                            }
                        }
                        finished = true
                    }
                    // A true finished ends the endpoint loop for this page; exceptions fall into
                    // the empty catch and move on to the next endpoint.
                    if (finished) break
                } catch (_: Exception) {}
            }
        }

        if (!updated) {
            // Clearing checkRunning lifts the five-minute gate in checkForUpdates for the next
            // call.
            checkRunning = false
            // Allow another attempt sooner than the regular cooldown
            lastCheckMillis = SystemClock.elapsedRealtime() - 270_000L
        }
    }

    // Reloads the page after a new index was cached, but only while the chat is idle
    fun applyLiveUpdateIfIdle() {
        // Nothing happens while a native voice capture or recognizer is active, or before a new
        // index has been stored.
        if (!indexUpdated || isFinishing || isDestroyed || !::webView.isInitialized || speechRecognizerActive || customAudioRunning) return
        val url = webView.url ?: return
        val path = try {
            Uri.parse(url).path
        } catch (_: Exception) {
            return
        } ?: "/"
        // Only /, /index and /index.html are eligible; on any other path nothing happens.
        if (path != "/" && path != "/index" && path != "/index.html") return
        // The script returns false on any sign of activity, such as a running generation or send,
        // a session id, message history, feed entries, typed or focused input, open voice mode, an
        // open modal or sidebar, and on any script error; BackNavigationCallback(this, 0) receives
        // the boolean.
        webView.evaluateJavascript(
            "(function(){\n    try {\n        if (typeof isGenerating !== 'undefined' && isGenerating) return false;\n        if (typeof isSending !== 'undefined' && isSending) return false;\n        if (typeof currentSessionId !== 'undefined' && currentSessionId) return false;\n        if (typeof messagesHistory !== 'undefined' && Array.isArray(messagesHistory) && messagesHistory.length > 0) return false;\n        var feed = document.getElementById('chatFeed');\n        if (feed && feed.children && feed.children.length > 0) return false;\n        var inp = document.getElementById('messageInput');\n        if (inp && ((inp.value && inp.value.trim().length > 0) || document.activeElement === inp)) return false;\n        var vm = document.getElementById('voiceModeBackdrop');\n        if (vm && vm.classList && vm.classList.contains('open')) return false;\n        if (document.querySelector('.modal-overlay.open, .chatgpt-modal-backdrop.open, .chatgpt-dialog-backdrop.open, #sidebar.open')) return false;\n        return true;\n    } catch(e) { return false; }\n})()",
            BackNavigationCallback(this, 0)
        )
    }

    // ================= FILE & PERMISSIONS UTILS =================
    @Throws(IOException::class)
    fun createImageFile(): File {
        // Creates an empty file in the app's external Pictures directory, named JPEG_ plus the
        // local timestamp, an underscore, digits added by createTempFile and .jpg.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
    }

    /**
     * Records 16 kHz mono PCM on a new thread and uses a loudness detector to cut out one
     * utterance, which is sent to the page as a base64 WAV data URI. Any earlier capture and the
     * speech recognizer are stopped first; setup failures post UiAction codes 7 to 9 and a
     * successful start posts code 10.
     */
    fun startCustomAudioCapture(mode: String?) {
        stopCustomAudio(false)
        stopSpeechRecognizer()
        
        val sampleRate = 16000
        val channelConfig = AudioFormat.CHANNEL_IN_MONO
        val audioFormatEnc = AudioFormat.ENCODING_PCM_16BIT
        val minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormatEnc)
        
        // A non-positive value is an error code from getMinBufferSize, meaning the format is not
        // supported.
        if (minBufferSize <= 0) {
            webView.post(UiAction(this, 7))
            return
        }
        
        // Example: a minimum of 1 280 bytes gives max(2 560, 8 192) = 8 192, about 256 ms of audio
        // at 32 bytes per ms.
        val bufferSize = Math.max(minBufferSize * 2, 8192)
        var record: AudioRecord? = null
        
        try {
            record = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormatEnc, bufferSize)
            // If the MIC source fails to initialize, VOICE_RECOGNITION is tried with the same
            // format before giving up.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                record = AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, audioFormatEnc, bufferSize)
            }
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                webView.post(UiAction(this, 8))
                return
            }
        } catch (_: Exception) {
            try { record?.release() } catch (_: Exception) {}
            webView.post(UiAction(this, 9))
            return
        }

        val activeRecord = record ?: return
        // Storing the recorder here is what ties the thread below to this capture.
        audioRecord = activeRecord
        customAudioRunning = true
        customAudioStopping = false
        webView.post(UiAction(this, 10))

        Thread({
            try {
                // bytesPerMs is 16000 × 2 / 1000 = 32, so the limits below are 6 400 bytes (200
                // ms) to start, 48 000 (1.5 s) of silence, 9 600 (300 ms) minimum, 960 000 (30 s)
                // maximum and a 12 800-byte (400 ms) pre-roll.
                val bytesPerMs = sampleRate * 2 / 1000
                // Average absolute amplitude of a spoken chunk: normal speech reaches it, a quiet
                // room stays below it
                val speechStartThreshold = 420
                val speechStartBytes = bytesPerMs * 200
                val silenceBytesMax = bytesPerMs * 1500
                val minSpeechBytes = bytesPerMs * 300
                val maxSpeechBytes = bytesPerMs * 30000
                val preRollBytesMax = bytesPerMs * 400
                
                val buffer = ByteArray(bufferSize)
                val soundBuffer = ByteArrayOutputStream()
                val preRollBuffer = ByteArrayOutputStream()
                
                var isRecording = false
                var speechBytesCount = 0
                var silenceBytesCount = 0
                var wordsCount = 0
                
                activeRecord.startRecording()

                // A newer capture takes audioRecord over and ends this one
                while (customAudioRunning && !customAudioStopping && audioRecord === activeRecord) {
                    val read = activeRecord.read(buffer, 0, buffer.size)
                    // A negative count is an AudioRecord error code, e.g. once stopCustomAudio has
                    // released the recorder; it ends the thread through the catch below.
                    if (read < 0) throw IOException("AudioRecord read failed: $read")
                    if (read <= 0) continue

                    var total = 0L
                    for (i in 0 until read step 2) {
                        // Little-endian 16-bit samples: bytes 0x10 then 0xFF combine to 0xFF10,
                        // which is -240 as a Short and adds 240 to the total.
                        val sampleVal = ((buffer[i + 1].toInt() shl 8) or (buffer[i].toInt() and 0xff)).toShort().toLong()
                        total += if (sampleVal < 0) -sampleVal else sampleVal
                    }
                    // Mean absolute sample value of this chunk, compared with
                    // speechStartThreshold.
                    val averageAmplitude = total / (read / 2)

                    if (isRecording) {
                        soundBuffer.write(buffer, 0, read)
                        speechBytesCount += read
                        
                        // Quiet chunks add up and any loud chunk resets the count, so it measures
                        // only the trailing silence.
                        if (averageAmplitude < speechStartThreshold) {
                            silenceBytesCount += read
                            // Ends after 1.5 s of trailing silence once more than 300 ms has been
                            // counted; the recorded silence stays in the clip.
                            if (silenceBytesCount > silenceBytesMax && speechBytesCount > minSpeechBytes) {
                                val wavEnd = pcmToWav(soundBuffer.toByteArray())
                                val base64End = "data:audio/wav;base64," + Base64.encodeToString(wavEnd, Base64.NO_WRAP)
                                val finalWords = 1 + wordsCount
                                // Posted to the WebView's thread because WebView calls must run
                                // there; JSONObject.quote turns the data URI into a valid
                                // JavaScript string literal.
                                webView.post {
                                    webView.evaluateJavascript(
                                        "if (typeof window.onNativeAudioCaptured === 'function') window.onNativeAudioCaptured(" +
                                                JSONObject.quote(base64End) + ", " + finalWords + ");",
                                        null
                                    )
                                }
                                break
                            }
                        } else {
                            silenceBytesCount = 0
                        }
                        
                        // The 30 s cap sends what has been recorded, so one clip never grows past
                        // 960 000 bytes plus one chunk.
                        if (speechBytesCount > maxSpeechBytes) {
                            val wavMax = pcmToWav(soundBuffer.toByteArray())
                            val base64Max = "data:audio/wav;base64," + Base64.encodeToString(wavMax, Base64.NO_WRAP)
                            val finalWords = 1 + wordsCount
                            webView.post {
                                webView.evaluateJavascript(
                                    "if (typeof window.onNativeAudioCaptured === 'function') window.onNativeAudioCaptured(" +
                                            JSONObject.quote(base64Max) + ", " + finalWords + ");",
                                    null
                                )
                            }
                            break
                        }
                    } else {
                        // Keep a short pre-roll so the start of speech is not cut off
                        preRollBuffer.write(buffer, 0, read)
                        // Only the newest 12 800 bytes are kept; e.g. at 12 800 + 8 192 bytes, the
                        // oldest 8 192 are dropped.
                        if (preRollBuffer.size() > preRollBytesMax) {
                            val bytes = preRollBuffer.toByteArray().copyOfRange(preRollBuffer.size() - preRollBytesMax, preRollBuffer.size())
                            preRollBuffer.reset()
                            preRollBuffer.write(bytes, 0, bytes.size)
                        }
                        
                        // Loud chunks must follow one another for at least 6 400 bytes before
                        // recording starts; a single quiet chunk resets the count to zero.
                        if (averageAmplitude >= speechStartThreshold) {
                            speechBytesCount += read
                            if (speechBytesCount >= speechStartBytes) {
                                isRecording = true
                                wordsCount++
                                silenceBytesCount = 0
                                // The pre-roll already ends with this chunk, which is written once below
                                soundBuffer.write(preRollBuffer.toByteArray(), 0, maxOf(0, preRollBuffer.size() - read))
                                soundBuffer.write(buffer, 0, read)
                            }
                        } else {
                            speechBytesCount = 0
                        }
                    }
                }
                
                // All three conditions still hold only after a break above, so the silence and
                // speech-end hooks reach the page after the capture callback posted before them; a
                // graceful or forced stop skips them.
                if (customAudioRunning && !customAudioStopping && audioRecord === activeRecord) webView.post {
                    webView.evaluateJavascript(
                        "if (typeof window.onNativeAudioSilence === 'function') window.onNativeAudioSilence(); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();",
                        null
                    )
                }
            } catch (_: Exception) {
                // Errors are reported only while this capture is still current; a recorder
                // released by stopCustomAudio or taken over by a newer capture ends silently.
                if (customAudioRunning && audioRecord === activeRecord) webView.post(UiAction(this, 9))
            } finally {
                // Releases the recorder while this thread still owns it, which is how a graceful
                // stop completes.
                if (audioRecord === activeRecord) stopCustomAudio(false)
            }
        }, "AloraCustomAudioThread").start()
    }

    /**
     * A graceful stop only raises customAudioStopping and leaves the release to the capture
     * thread's finally block; a hard stop releases the recorder at once and clears audioRecord,
     * which also tells that thread it no longer owns the capture.
     */
    fun stopCustomAudio(graceful: Boolean) {
        if (!customAudioRunning) return
        if (graceful) {
            customAudioStopping = true
        } else {
            customAudioRunning = false
            customAudioStopping = false
            try { audioRecord?.stop() } catch (_: Exception) {}
            try { audioRecord?.release() } catch (_: Exception) {}
            audioRecord = null
        }
    }

    /**
     * Decodes the base64 part of a data URI and saves it under Downloads as Alora_ plus a
     * timestamp with .png or .jpg; any failure, malformed base64 included, is logged and shown in
     * a toast.
     */
    fun saveDataUri(dataUri: String, mimeType: String?) {
        try {
            val commaIndex = dataUri.indexOf(",")
            // Without a comma there is no payload, and the call returns without a toast.
            if (commaIndex == -1) return
            
            val base64Data = dataUri.substring(commaIndex + 1)
            val imageBytes = Base64.decode(base64Data, Base64.DEFAULT)
            
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // Any MIME type containing png is saved as PNG; every other value, null included, is
            // labelled image/jpeg with a .jpg name, and the bytes are not converted.
            val isPng = mimeType?.contains("png") == true
            val mimeTypeResolved = if (isPng) "image/png" else "image/jpeg"
            val safeFileName = "Alora_$timeStamp${if (isPng) ".png" else ".jpg"}"

            // API 29+ inserts a MediaStore Downloads entry and writes through its stream; earlier
            // releases write into the public Downloads directory directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, safeFileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeResolved)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues) ?: throw IOException("Failed to create MediaStore download entry")
                contentResolver.openOutputStream(uri)?.use { output ->
                    output.write(imageBytes)
                    output.flush()
                } ?: throw IOException("Failed to open download output stream")
            } else {
                @Suppress("DEPRECATION")
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val safeDownloadsFile = File(downloadsDir, safeFileName)
                FileOutputStream(safeDownloadsFile).use { output ->
                    output.write(imageBytes)
                    output.flush()
                }
            }
            Toast.makeText(this, getString(R.string.image_saved_successfully) + ": $safeFileName", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("AloAI", "Error saving data URI", e)
            Toast.makeText(this, getString(R.string.image_save_failed), Toast.LENGTH_SHORT).show()
        }
    }

    // ================= NETWORK & CACHE HELPERS =================
    fun isNetworkAvailable(): Boolean {
        // The device counts as online only when the active network has Wi-Fi, cellular or Ethernet
        // transport; a missing service, active network or capabilities object gives false.
        val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Cancels and destroys any recognizer, then clears both fields even if those calls throw.
     */
    fun stopSpeechRecognizer() {
        try {
            speechRecognizer?.cancel()
            speechRecognizer?.destroy()
        } catch (_: Exception) {}
        speechRecognizer = null
        speechRecognizerActive = false
    }

    /**
     * Tries a light haptic on the WebView first and falls back to webAppInterface.haptic when the
     * view gives no feedback or is not yet initialized.
     */
    fun performLightHaptic() {
        try {
            if (::webView.isInitialized) {
                // The key is the fixed string light, so the else branch applies: TEXT_HANDLE_MOVE
                // on API 27+, KEYBOARD_TAP below.
                val feedback = when ("light".lowercase(Locale.US)) {
                    "medium", "confirm" -> if (Build.VERSION.SDK_INT >= 30) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.CONTEXT_CLICK
                    "heavy" -> HapticFeedbackConstants.LONG_PRESS
                    else -> if (Build.VERSION.SDK_INT >= 27) HapticFeedbackConstants.TEXT_HANDLE_MOVE else HapticFeedbackConstants.KEYBOARD_TAP
                }
                if (webView.performHapticFeedback(feedback)) return
            }
            webAppInterface?.haptic("light")
        } catch (_: Exception) {}
    }

    /**
     * Fades the veil to transparent over 140 ms; the guard keeps a second call from restarting the
     * animation, and UiAction(this, 12) runs when it ends.
     */
    fun fadeOutLaunchVeil() {
        if (::launchVeil.isInitialized && launchVeil.visibility == View.VISIBLE && !veilFading) {
            veilFading = true
            launchVeil.animate().alpha(0f).setDuration(140L).withEndAction(UiAction(this, 12)).start()
        }
    }

    /**
     * Switches between the offline view and the WebView. Showing the offline view also drops the
     * veil at once and resets its alpha and fade flag so a later fadeOutLaunchVeil can run again.
     */
    fun showOfflineState(show: Boolean) {
        if (show && ::launchVeil.isInitialized) {
            launchVeil.animate().cancel()
            launchVeil.visibility = View.GONE
            launchVeil.alpha = 1f
            veilFading = false
        }
        offlineView.visibility = if (show) View.VISIBLE else View.GONE
        webView.visibility = if (show) View.GONE else View.VISIBLE
        swipeRefresh.isEnabled = false
        swipeRefresh.isRefreshing = false
    }

    /**
     * Moves loading to the next untried origin in ALLOWED_ORIGINS order and returns true, or
     * returns false when offline or once every origin has been tried in this round.
     */
    fun failOver(url: String?): Boolean {
        // The failed origin comes from the URL's host, or from currentOrigin when the URL is on
        // none of the known hosts.
        val failedIndex = originIndexForUrl(url).takeIf { it >= 0 } ?: originIndexForUrl(currentOrigin)
        if (failedIndex >= 0) failedOriginIndexes.add(failedIndex)
        if (!isNetworkAvailable()) return false

        // Example: origin 0 fails with an empty set, so {0} leaves index 1; marking 1 right away
        // means a second failure moves to 2 and a third returns false.
        val indexToTry = ALLOWED_ORIGINS.indices.firstOrNull { it !in failedOriginIndexes } ?: return false
        val nextOrigin = ALLOWED_ORIGINS[indexToTry]
        failedOriginIndexes.add(indexToTry)
        currentOrigin = nextOrigin
        
        val targetUrl = rebaseUrl(url, nextOrigin)
        // substringBefore('#') leaves the fragment, which can carry an oauth_token, out of the
        // log.
        Log.w("AloAI", "Failing over from origin[$failedIndex] to origin[$indexToTry]: ${targetUrl.substringBefore('#')}")
        // The watchdog is cancelled and the current load stopped before the new URL starts.
        cancelPendingWatchdog()
        webView.stopLoading()
        webView.loadUrl(targetUrl)
        return true
    }

    fun cancelPendingWatchdog() {
        pendingWatchdog?.let { mainHandler.removeCallbacks(it) }
        pendingWatchdog = null
    }

    /**
     * Notification channels exist only from API 26; AndroidCompat builds and describes the channel
     * that is then registered.
     */
    private fun initializeNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = AndroidCompat.createNotificationChannel()
            AndroidCompat.describeChannel(channel)
            (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.createNotificationChannel(channel)
        }
    }

    /**
     * Prepares live_www before the WebView loads: a version change wipes it, otherwise only stray
     * entries are pruned, and leftover .tmp files in the top cache directory are deleted.
     */
    private fun initializeCachedWeb() {
        try {
            if (!wwwCacheDir.exists()) wwwCacheDir.mkdirs()
            
            val prefs = getSharedPreferences("AloLiveWwwPrefs", MODE_PRIVATE)
            val lastVersion = prefs.getInt("cached_version_code", -1)
            val markerFile = File(wwwCacheDir, ".ver_24")

            // Both the stored version code 24 and the .ver_24 marker must be present; cleared
            // prefs or a deleted marker trigger the full reset.
            if (lastVersion != 24 || !markerFile.exists()) {
                // New app version: drop everything cached by the previous one
                wwwCacheDir.listFiles()?.forEach { runCatching { if (it.isDirectory) it.deleteRecursively() else it.delete() } }
                // clear() also drops every stored SHA and ETag, so the next refresh downloads
                // every page without If-None-Match.
                prefs.edit().clear().putInt("cached_version_code", 24).apply()
                runCatching { markerFile.createNewFile() }
                clearCacheOnLoad = true
            } else {
                // Keeps the marker and regular files named in PAGE_FILE_SET; e.g. index.html.tmp
                // left by an interrupted atomic write is deleted.
                wwwCacheDir.listFiles()?.forEach { file ->
                    if (file.name != markerFile.name && (!file.isFile || file.name !in PAGE_FILE_SET)) {
                        runCatching { if (file.isDirectory) file.deleteRecursively() else file.delete() }
                    }
                }
            }

            // Only direct children of cacheDir are checked; .tmp files inside live_www are removed
            // by the pruning above.
            cacheDir.listFiles()?.forEach { file ->
                if (file.isFile && file.name.endsWith(".tmp", ignoreCase = true)) {
                    runCatching { file.delete() }
                }
            }
        } catch (e: Exception) {
            Log.w("AloAI", "Failed to initialize live_www cache", e)
        }
    }

    companion object {
        /**
         * Order matters: refreshWebCache needs index.html first to pick its working endpoint.
         */
        val PAGE_FILES = listOf(
            "index.html", "login.html", "plans.html", "account.html",
            "checkout.html", "profile.html", "security.html",
            "personalization.html", "help.html", "redeem.html",
            "download.html", "404.html"
        )
        /**
         * Set form for the membership test in initializeCachedWeb.
         */
        @JvmField val PAGE_FILE_SET = PAGE_FILES.toSet()
        
        /**
         * Order is failover priority: index 0 is the default origin, and failOver walks the list
         * from the front.
         */
        @JvmField val ALLOWED_ORIGINS = listOf(
            "https://app.origin-one.example",
            "https://app.origin-two.example",
            "https://backend.origin-three.example"
        )

        /**
         * Matches a host exactly or as a subdomain after a dot, ignoring case; e.g.
         * x.app.origin-one.example passes but otherapp.origin-one.example does not, and the
         * backend host matches only exactly.
         */
        @JvmStatic fun String.isAllowedHost(): Boolean {
            if (isBlank()) return false
            val host = lowercase(Locale.US)
            return host == "app.origin-one.example" || host.endsWith(".app.origin-one.example") ||
                    host == "app.origin-two.example" || host.endsWith(".app.origin-two.example") ||
                    host == "ai.origin-two.example" || host.endsWith(".ai.origin-two.example") ||
                    host == "backend.origin-three.example"
        }

        /**
         * Maps a URL's host to its index in ALLOWED_ORIGINS, with both origin-two host families
         * mapping to 1; a null, blank, unparsable or unknown URL gives -1.
         */
        @JvmStatic fun originIndexForUrl(url: String?): Int {
            val host = if (url.isNullOrBlank()) null else runCatching { Uri.parse(url).host?.lowercase(Locale.US) }.getOrNull()
            return when {
                host == null -> -1
                host == "app.origin-one.example" || host.endsWith(".app.origin-one.example") -> 0
                host == "app.origin-two.example" || host.endsWith(".app.origin-two.example") || host == "ai.origin-two.example" || host.endsWith(".ai.origin-two.example") -> 1
                host == "backend.origin-three.example" -> 2
                else -> -1
            }
        }

        @JvmStatic fun rebaseUrl(url: String?, newOrigin: String): String {
            if (url.isNullOrBlank() || originIndexForUrl(url) < 0) return "${newOrigin}/"
            return runCatching {
                val uri = Uri.parse(url)
                val path = uri.encodedPath?.takeIf { it.isNotEmpty() } ?: "/"
                val query = uri.encodedQuery?.let { "?$it" } ?: ""
                val fragment = uri.encodedFragment?.let { "#$it" } ?: ""
                "$newOrigin$path$query$fragment"
            }.getOrDefault("${newOrigin}/")
        }

        /**
         * Splits on & and then on the first =, decoding both sides; a later duplicate key
         * overwrites an earlier one, a key without = gets an empty value, and blank keys are
         * dropped. Example: a=1&a=2&b gives {a=2, b=}.
         */
        fun parseQueryParams(query: String?): Map<String, String> {
            if (query.isNullOrBlank()) return emptyMap()
            val result = linkedMapOf<String, String>()
            
            query.split("&").forEach { parameter ->
                if (parameter.isBlank()) return@forEach
                val splitIndex = parameter.indexOf('=')
                
                val rawKey = if (splitIndex >= 0) parameter.substring(0, splitIndex) else parameter
                val rawValue = if (splitIndex >= 0) parameter.substring(splitIndex + 1) else ""
                
                val key = runCatching { Uri.decode(rawKey) }.getOrDefault(rawKey)
                val value = runCatching { Uri.decode(rawValue) }.getOrDefault(rawValue)
                
                if (key.isNotBlank()) result[key] = value
            }
            return result
        }

        /**
         * A cached file counts as HTML only if it is longer than 512 bytes and its first 4 096
         * bytes, read as UTF-8, contain <html or <!doctype in any case.
         */
        @JvmStatic fun File.isHtmlFile(): Boolean {
            if (!exists() || !isFile) return false
            val fileLength = length()
            if (fileLength <= 512L) return false
            try {
                val buffer = ByteArray(minOf(fileLength, 4096L).toInt())
                var bytesRead = 0
                FileInputStream(this).use { input ->
                    while (bytesRead < buffer.size) {
                        val count = input.read(buffer, bytesRead, buffer.size - bytesRead)
                        if (count <= 0) break
                        bytesRead += count
                    }
                }
                if (bytesRead <= 0) return false
                val prefix = String(buffer, 0, bytesRead, Charsets.UTF_8)
                return prefix.contains("<html", ignoreCase = true) || prefix.contains("<!doctype", ignoreCase = true)
            } catch (_: Exception) { return false }
        }

        // A downloaded page is accepted only if it looks like a full HTML document
        fun ByteArray.isCompleteHtml(): Boolean {
            // Bodies of 512 bytes or less, or over 10 MiB (10 485 760 bytes), are rejected.
            if (size <= 512 || size > 10 * 1024 * 1024) return false
            val initialPrefix = String(this, 0, minOf(size, 4096), Charsets.UTF_8)
            if (!initialPrefix.contains("<html", ignoreCase = true) && !initialPrefix.contains("<!doctype", ignoreCase = true)) return false
            
            // The last 2 048 bytes are searched for </html> first; if that misses, the whole body
            // is decoded and searched.
            val startIndex = maxOf(0, size - 2048)
            val suffix = String(this, startIndex, size - startIndex, Charsets.UTF_8)
            return suffix.contains("</html>", ignoreCase = true) || String(this, Charsets.UTF_8).contains("</html>", ignoreCase = true)
        }

        /**
         * Two lowercase hex digits per byte, e.g. -1 becomes ff and 10 becomes 0a; a SHA-256
         * digest gives 64 characters.
         */
        fun ByteArray.toHex(): String = joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }

        /**
         * Writes to <name>.tmp beside the target, syncs it to disk and renames it over the target,
         * so readers see either the old or the new file. Returns true on success and false, after
         * deleting the temp file, on any exception.
         */
        fun File.writeFileAtomically(fileName: String, bytes: ByteArray): Boolean {
            if (!exists()) mkdirs()
            val tempFile = File(this, "$fileName.tmp")
            val finalFile = File(this, fileName)
            return try {
                FileOutputStream(tempFile).use { stream ->
                    stream.write(bytes)
                    stream.flush()
                    try { stream.fd.sync() } catch (_: Exception) {}
                }
                // If the rename fails, the target is deleted and the rename retried; as a last
                // resort the temp file is copied over the target, which is no longer a single-step
                // replace.
                if (!tempFile.renameTo(finalFile)) {
                    finalFile.delete()
                    if (!tempFile.renameTo(finalFile)) {
                        tempFile.copyTo(finalFile, overwrite = true)
                        tempFile.delete()
                    }
                }
                true
            } catch (e: Exception) {
                Log.w("AloAI", "Atomic write failed for $fileName", e)
                try { tempFile.delete() } catch (_: Exception) {}
                false
            }
        }

        // No speech was captured: the page ends its listening state
        @JvmStatic fun reportSilence(activity: MainActivity) {
            activity.webView.evaluateJavascript(
                "if (typeof window.onNativeAudioSilence === 'function') window.onNativeAudioSilence(); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();",
                null
            )
        }

        // Both arguments arrive as quoted JavaScript string literals
        @JvmStatic fun handleRecordedAudio(activity: MainActivity, quotedAudio: String, quotedMode: String) {
            // Calls the capture hook and then the speech-end hook; quotedMode goes in the second
            // argument, where the capture thread passes its word count.
            activity.webView.evaluateJavascript(
                "if (typeof window.onNativeAudioCaptured === 'function') window.onNativeAudioCaptured('data:audio/wav;base64,' + $quotedAudio, $quotedMode); if (typeof window.onNativeSpeechEnd === 'function') window.onNativeSpeechEnd();",
                null
            )
        }

        // 16 kHz, mono, 16-bit PCM
        @JvmStatic fun pcmToWav(pcmData: ByteArray): ByteArray {
            // Standard 44-byte RIFF/WAVE header in little-endian order: PCM format 1, one channel,
            // 16 000 Hz, byte rate 32 000, block align 2, 16 bits. Example: 32 000 bytes (1 s) of
            // PCM gives a RIFF size of 32 036 and a 32 044-byte result.
            val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            header.put("RIFF".toByteArray(Charsets.US_ASCII))
            header.putInt(36 + pcmData.size)
            header.put("WAVE".toByteArray(Charsets.US_ASCII))
            header.put("fmt ".toByteArray(Charsets.US_ASCII))
            header.putInt(16)
            header.putShort(1)
            header.putShort(1)
            header.putInt(16000)
            header.putInt(16000 * 2)
            header.putShort(2)
            header.putShort(16)
            header.put("data".toByteArray(Charsets.US_ASCII))
            header.putInt(pcmData.size)
            
            return ByteArray(44 + pcmData.size).apply {
                System.arraycopy(header.array(), 0, this, 0, 44)
                System.arraycopy(pcmData, 0, this, 44, pcmData.size)
            }
        }
    }
}
