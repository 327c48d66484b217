/*
 * Fills the app table through AppModel, then checks the DAO's state queries and AppModel's status
 * mapping. The eight entries differ only in queue time, the isWorking, isInstalled and
 * isManualPaused flags, and download and unzip progress, so each query should pick a known subset.
 * Inserts and updates are asynchronous, and the observed liveList shows when they have landed. DAO
 * reads go through one background thread because they block.
 */
package com.evdanex.qiyou.apps

import android.content.pm.PackageInfo
import com.evdanex.qiyou.TestApp
import com.evdanex.qiyou.room.AppDatabase
import com.evdanex.qiyou.room.entity.AppEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppModelTest {
    /**
     * One thread keeps the blocking DAO calls in order and off the Robolectric main thread.
     */
    private val io = Executors.newSingleThreadExecutor()

    /** the DAO's blocking calls, off the main thread as the app makes them */
    private fun <T> dao(call: (com.evdanex.qiyou.room.dao.AppDao) -> T): T =
        io.submit<T> { call(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao()) }.get()

    private fun app(name: String, url: String, queued: Long, block: AppEntity.() -> Unit = {}) = AppEntity().apply {
        this.name = name
        downloadUrl = url
        queueTimeInMill = queued
        block()
    }

    @Test
    fun appTableQueuesUpdatesAndPicksAppsByState() {
        val application = RuntimeEnvironment.getApplication()
        val model = AppModel(application)
        var list: List<AppEntity> = emptyList()
        // observeForever needs no lifecycle owner; each emission replaces list, so a new reference
        // means a fresh query result.
        model.liveList.observeForever { list = it }
        listOf(
            app("旧排队", "http://h/a.apk", 100) { webPackage = "com.game.a" },
            app("新排队", "http://h/b.apk", 300),
            app("下载中", "http://h/c.apk", 200) { isWorking = 1; downloadProgress = 40 },
            app("解压中", "http://h/d.zip", 250) { isWorking = 1; downloadProgress = 100; unzipProgress = 50; unzipPath = "/sdcard/d" },
            app("已安装", "http://h/e.apk", 50) { isInstalled = 1; downloadProgress = 100; realPackage = "com.game.e"; webVersion = "2.0" },
            app("已暂停", "http://h/f.apk", 60) { isManualPaused = 1; downloadProgress = 30 },
            app("待安装", "http://h/g.apk", 70) { downloadProgress = 100 },
            app("已装解压", "http://h/h.zip", 80) { isInstalled = 1; downloadProgress = 100; unzipProgress = 100 }
        ).forEach { model.insertAppEntity(it) }
        TestApp.waitUntil("8 apps") { list.size == 8 }

        fun names(apps: List<AppEntity>) = apps.map { it.name }
        // The expected order puts queue time 300 before 100, newest first.
        assertEquals(listOf("新排队", "旧排队"), names(dao { it.inQueueDownloadApps }))
        assertEquals(listOf("下载中"), names(dao { it.downloadingApps }))
        assertEquals(listOf("解压中"), names(dao { it.unzippingApps }))
        assertEquals(setOf("已安装", "已装解压"), names(dao { it.appsFinished }).toSet())
        assertEquals(listOf("已暂停"), names(dao { it.pausedApps }))
        assertEquals(listOf("待安装"), names(dao { it.apps4Install }))
        // Eight rows minus the two installed ones leaves six that are not finished.
        assertEquals(6, dao { it.appsNoFinished }.size)
        assertEquals("下载中", dao { it.getAppByDownloadUrl("http://h/c.apk") }.name)
        assertEquals("旧排队", dao { it.getAppByWebPackage("com.game.a") }.name)
        assertEquals("已安装", dao { it.getAppByRealPackage("com.game.e") }.name)
        assertEquals("解压中", dao { it.getAppByDstPath("/sdcard/d") }.name)

        val byName = list.associateBy { it.name }
        assertEquals(
            listOf(AppStatus.WAIT_4_DOWNLOAD, AppStatus.DOWNLOADING, AppStatus.UNZIPPING, AppStatus.INSTALLED, AppStatus.PAUSED, AppStatus.WAIT_4_INSTALL),
            listOf("旧排队", "下载中", "解压中", "已安装", "已暂停", "待安装").map { model.getDownloadStatus(byName.getValue(it)) }
        )

        // 旧排队开始下载：更新后列表和按状态的查询都跟着变
        val before = list
        model.updateAppEntity(byName.getValue("旧排队").apply { isWorking = 1; downloadProgress = 10 })
        // The entity from byName is the same object held in before, so its progress already reads
        // 10; requiring list !== before makes the wait last until a fresh emission.
        TestApp.waitUntil("the update") { list !== before && list.first { it.name == "旧排队" }.downloadProgress == 10 }
        // 下载中, queued at 200, comes before 旧排队, queued at 100.
        assertEquals(listOf("下载中", "旧排队"), names(dao { it.downloadingApps }))
        assertEquals(AppStatus.DOWNLOADING, model.getDownloadStatus(list.first { it.name == "旧排队" }))

        // 手机上装了旧版本 1.0 的 com.game.e：需要更新；没装的没有安装状态
        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.game.e"; versionName = "1.0" })
        assertEquals(AppStatus.NOT_UPDATED, model.getInstallStatus(byName.getValue("已安装")))
        // 新排队 has no realPackage, and no install status comes back for it.
        assertNull(model.getInstallStatus(byName.getValue("新排队")))
    }
}
