/*
 * ViewModel over the Room apps table that exposes the whole table, moves inserts and updates onto
 * the RxJava io scheduler, and derives two kinds of status for a row. getInstallStatus asks the
 * PackageManager what is really on the phone. getDownloadStatus reads only the progress and flag
 * columns stored in the row. Writes are fire-and-forget, so callers on the main thread never block
 * on them.
 */
package com.evdanex.qiyou.apps

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.evdanex.qiyou.room.AppDatabase
import com.evdanex.qiyou.room.entity.AppEntity
import com.evdanex.qiyou.util.PhoneUtil
import io.reactivex.schedulers.Schedulers

/**
 * 本地应用表 apps：全部应用的列表，加入、更新，和每个应用的状态
 */
class AppModel(application: Application) : AndroidViewModel(application) {
    private val appDao = AppDatabase.getInstance(application).appDao()

    /** 全部本地应用，表有变化时更新 */
    val liveList: LiveData<List<AppEntity>> = appDao.getAllApps()

    /** 加入本地应用表（后台执行） */
    fun insertAppEntity(entity: AppEntity) {
        // scheduleDirect gives no completion callback; the change is seen later through liveList.
        Schedulers.io().scheduleDirect { appDao.insert(entity) }
    }

    /** 按 id 更新（后台执行） */
    fun updateAppEntity(entity: AppEntity) {
        Schedulers.io().scheduleDirect { appDao.update(entity) }
    }

    /**
     * 手机上的安装状态：按应用名或包名找到已安装的应用时为 INSTALLED，版本和服务器的不同时为 NOT_UPDATED，没装为 null
     */
    fun getInstallStatus(entity: AppEntity): AppStatus? {
        val app = getApplication<Application>()
        val pm = app.packageManager
        // Lookup order: the package found by app name, then realPackage, then webPackage, skipping
        // null or empty names and packages that are not installed. If none matches, the row counts
        // as not installed and null is returned.
        val pkg = PhoneUtil.getAppInfo(app, entity.name)?.packageName
            ?: listOf(entity.realPackage, entity.webPackage).firstOrNull { !it.isNullOrEmpty() && isInstalled(pm, it) }
            ?: return null
        val version = pm.getPackageInfo(pkg, 0).versionName
        // Example: webVersion "1.2" against an installed versionName "1.1" gives NOT_UPDATED; a
        // null or empty webVersion never asks for an update.
        return if (!entity.webVersion.isNullOrEmpty() && entity.webVersion != version) AppStatus.NOT_UPDATED else AppStatus.INSTALLED
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which is turned
     * into false.
     */
    private fun isInstalled(pm: PackageManager, pkg: String) =
        try {
            pm.getPackageInfo(pkg, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /**
     * 表里记录的下载、解压、安装状态
     */
    fun getDownloadStatus(entity: AppEntity): AppStatus? {
        // ignoreCase is true, so "GAME.ZIP" also counts as zip; a null downloadUrl counts as not
        // zip.
        val isZip = entity.downloadUrl?.endsWith(".zip", true) == true
        // Example: a zip with downloadProgress 100 and unzipProgress 40, not paused, is not
        // downloaded yet, so it falls to the last branch and gives UNZIPPING or WAIT_4_UNZIP.
        val downloaded = entity.downloadProgress >= 100 && (!isZip || entity.unzipProgress >= 100)
        // Branch order matters: installed wins over every progress value, and a finished download
        // wins over the pause flag, so pausing after download gives PAUSED_INSTALLED rather than
        // PAUSED.
        return when {
            entity.isInstalled == 1 -> if (isZip) AppStatus.OPEN_EMULATOR else AppStatus.INSTALLED
            downloaded -> if (entity.isManualPaused == 1) AppStatus.PAUSED_INSTALLED else AppStatus.WAIT_4_INSTALL
            entity.isManualPaused == 1 -> AppStatus.PAUSED
            entity.downloadProgress < 100 -> if (entity.isWorking == 1) AppStatus.DOWNLOADING else AppStatus.WAIT_4_DOWNLOAD
            else -> if (entity.isWorking == 1) AppStatus.UNZIPPING else AppStatus.WAIT_4_UNZIP
        }
    }
}
