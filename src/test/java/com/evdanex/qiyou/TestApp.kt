/*
 * Drives the app under Robolectric against BackendStub the way a device would. Tests call reset
 * first, then start or login. reset clears the backend data, the HTTP client and a cached
 * view-model factory, and grants the start's permissions. waitUntil runs the main looper while
 * background calls finish. launched takes intents from the shadow application's started-activity
 * queue, where each intent can be read only once.
 */
package com.evdanex.qiyou

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.RetrofitUtil
import com.evdanex.qiyou.stub.BackendStub
import com.evdanex.qiyou.ui.SplashActivity
import com.evdanex.qiyou.ui.main.MainActivity
import com.evdanex.qiyou.util.UserMgr
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app as its host would, against the backend stand-in: a fresh stand-in state and the
 * start's permissions granted, then SplashActivity, and each activity the app starts in turn.
 */
object TestApp {
    val backend: BackendStub get() = BackendStub.instance

    fun reset() {
        backend.reset()
        RetrofitUtil.reset()
        // ViewModelProviders.of keeps the first test's Application in a static factory: a view model
        // (AppModel) would open that test's database
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /** runs the main looper (and the clock) until [done], while background calls go on */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 30000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            // Each pass moves the main looper's clock on by 100 ms, which runs due posts and
            // timers such as countdowns, then sleeps 10 ms so other threads can progress; the
            // deadline is measured in wall time, not looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        // A last idle runs whatever the finished work posted; waitUntil { true } uses only this
        // step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** the next activity the app started, or null */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** waits for the app to start [cls] and brings it up */
    fun <T : Activity> launched(cls: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${cls.simpleName} to start") {
            // nextStarted removes each intent it returns, so intents for other activities started
            // before cls are discarded here; the first match ends the wait.
            intent = nextStarted()?.takeIf { it.component?.className == cls.name } ?: intent
            intent != null
        }
        // setup runs create, start, post-create, resume and visible, so the returned activity
        // already has its views attached.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        waitUntil { true }
        return activity
    }

    /** the app from its start to MainActivity */
    fun start(): MainActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return launched(MainActivity::class.java)
    }

    /** logs a seeded user in through the app's own login call, keeping the user and token as the login screen does */
    fun login(phone: String = "13800000001", pwd: String = "123456"): User {
        // blockingFirst waits on this thread for the login call's first emission; data is the
        // returned user, token included.
        val user = getApiService().passwordLogin(hashMapOf("phone" to phone, "pwd" to pwd)).blockingFirst().data
        UserMgr.setUser(user)
        UserMgr.setToken(user.token)
        return user
    }

    /** every text shown on the screen, in order */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Empty texts are dropped, and the visibility check comes first, so a hidden group's
        // children are never visited.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
