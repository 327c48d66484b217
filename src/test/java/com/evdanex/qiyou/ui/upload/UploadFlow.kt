/*
 * Shared steps for tests that start from the 我的 page. openFromMine starts the app, logs in,
 * switches to the 我的 tab, taps an entry and returns the screen it launched. row waits until a list
 * position is bound. file writes random bytes to the app's cache directory. pick answers the
 * chooser the screen has just started, with one file or several.
 */
package com.evdanex.qiyou.ui.upload

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.random.Random

/** The upload, wish and message screens as a logged-in user reaches them from the 我的 page. */
object UploadFlow {
    fun <T : Activity> openFromMine(entry: Int, cls: Class<T>, phone: String = "13800000001"): T {
        val main = TestApp.start()
        // Logs in before navigating, so the entry opens for a logged-in user.
        TestApp.login(phone)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        main.findViewById<View>(entry).performClick()
        return TestApp.launched(cls)
    }

    fun row(recycler: RecyclerView, position: Int): View {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so it is polled
        // before being read.
        TestApp.waitUntil("row $position") { recycler.findViewHolderForAdapterPosition(position) != null }
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** a file of [size] random bytes, as on the phone's storage */
    fun file(name: String, size: Int): File =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(Random(size).nextBytes(size)) }

    /** answers the picker [activity] just opened with [files] */
    fun pick(activity: Activity, vararg files: File) {
        // Takes the pending for-result request, whose intent is passed back to receiveResult so
        // the screen gets the answer for its own request.
        val request = shadowOf(activity).nextStartedActivityForResult
        val data = Intent().setData(Uri.fromFile(files[0]))
        // Several files are returned as ClipData holding all of them, with the first also set as
        // the data Uri. A single file only sets the data Uri.
        if (files.size > 1) {
            data.clipData = ClipData.newRawUri("", Uri.fromFile(files[0]))
            files.drop(1).forEach { data.clipData!!.addItem(ClipData.Item(Uri.fromFile(it))) }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        // Lets the screen handle the result before the test goes on.
        TestApp.waitUntil { true }
    }
}
