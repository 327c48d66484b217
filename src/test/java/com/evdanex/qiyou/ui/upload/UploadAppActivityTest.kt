/*
 * Uploads an app from the 我的 page. The APK is sent in blocks while a TextWatcher records every
 * progress text. An icon and two screenshots are picked, the form is filled and submitted, and the
 * stored app record is compared with what was entered. Two more tests cover an empty APK, which
 * fails and stores nothing, and an empty name, which is refused with its hint.
 */
package com.evdanex.qiyou.ui.upload

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.TestApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UploadAppActivityTest {
    /**
     * This is a getter, so each use reads the backend's upload data as it is at that moment.
     */
    private val upload get() = TestApp.backend.data.upload

    @Before
    fun setUp() = TestApp.reset()

    private fun open() = UploadFlow.openFromMine(R.id.tv_mine_upload_app, UploadAppActivity::class.java)

    @Test
    fun apkGoesUpInBlocksAndTheAppIsSubmittedForReview() {
        val screen = open()
        TestApp.waitUntil("the rules") { screen.findViewById<TextView>(R.id.tv_des).text.contains("审核通过") }
        val progress = mutableListOf<String>()
        // Records every text the progress view takes, so the full sequence of steps can be
        // compared, not only the last one.
        screen.findViewById<TextView>(R.id.tv_progress).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) { progress.add(s.toString()) }
        })
        // 2.5 MiB and a little: three blocks
        val apk = UploadFlow.file("farm.apk", 5 * 512 * 1024 + 7)
        screen.findViewById<View>(R.id.layout_upload_app).performClick()
        UploadFlow.pick(screen, apk)
        assertEquals(apk.path, screen.findViewById<TextView>(R.id.tv_upload_file_name).text.toString())
        TestApp.waitUntil("the apk upload") { progress.lastOrNull() == "上传完成" }
        // With three blocks, 0%, 33% and 67% fit 0/3, 1/3 and 2/3 rounded, followed by 99% and the
        // completion text. Comparing the exact list catches a skipped or repeated step.
        assertEquals(listOf("0%", "33%", "67%", "99%", "上传完成"), progress)
        // Finds the APK's URL by matching stored bytes against the file. single() fails if the
        // bytes were stored twice or not at all.
        val apkUrl = upload.files.entries.single { it.value.contentEquals(apk.readBytes()) }.key

        screen.findViewById<View>(R.id.iv_icon).performClick()
        UploadFlow.pick(screen, UploadFlow.file("icon.png", 2048))
        val shots = screen.findViewById<RecyclerView>(R.id.recycler_image)
        // Row 0 of the screenshot grid opens the picker. After two images are picked, the grid
        // holds three items.
        UploadFlow.row(shots, 0).performClick()
        UploadFlow.pick(screen, UploadFlow.file("shot1.png", 3000), UploadFlow.file("shot2.png", 4000))
        assertEquals(3, shots.adapter!!.itemCount)
        mapOf(R.id.et_name to "像素农场2", R.id.et_package to "com.pixel.farm2", R.id.et_version to "2.2.0", R.id.et_desc to "种田养成续作")
            .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<TextView>(R.id.tv_upload).performClick()
        // A successful submit finishes the screen, so the test waits for that instead of a fixed
        // delay.
        TestApp.waitUntil("the submit") { screen.isFinishing }
        assertEquals("应用上传成功", ShadowToast.getTextOfLatestToast())
        val app = upload.apps.first()
        // size is the file's byte length as a string. Status 0 is the value MyUploadActivityTest
        // lists under 审核中.
        assertEquals(listOf("像素农场2", "com.pixel.farm2", "2.2.0", apkUrl, apk.length().toString(), "0"),
            listOf(app.name, app.pkg, app.version, app.down_url, app.size, app.status.toString()))
        // The icon and every screenshot URL must refer to non-empty bytes in the backend's file
        // store.
        assertTrue((app.pics.split(",") + app.icon).all { upload.files[it]?.isNotEmpty() == true })
        assertEquals(2, app.pics.split(",").size)
    }

    @Test
    fun emptyApkFailsItsUploadWithoutSendingABlock() {
        val screen = open()
        screen.findViewById<View>(R.id.layout_upload_app).performClick()
        UploadFlow.pick(screen, UploadFlow.file("empty.apk", 0))
        TestApp.waitUntil("the failure") { screen.findViewById<TextView>(R.id.tv_progress).text.toString() == "上传失败" }
        // An empty file fails before any block is sent, so nothing is stored.
        assertTrue(upload.files.isEmpty())
    }

    @Test
    fun emptyNameIsRefusedWithItsHint() {
        // Submitting straight away, with nothing filled in, gives the name hint first.
        open().findViewById<TextView>(R.id.tv_upload).performClick()
        assertEquals("请输入应用名称", ShadowToast.getTextOfLatestToast())
    }
}
