/*
 * Room access to the apps table, which follows each app through download, an optional unzip and
 * install. The single-row lookups find an app by its URL, web package, installed package or unzip
 * path. The list queries sort rows into stages using the isInstalled, isManualPaused and isWorking
 * flags, the two progress values, and whether downloadUrl ends in .apk or .zip.
 */
package com.evdanex.qiyou.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.evdanex.qiyou.room.entity.AppEntity;

import java.util.List;

/**
 * 本地应用表 apps 的读写。除 getAllApps 外都是阻塞调用，不能在主线程执行。
 */
@Dao
public interface AppDao {
    @Insert
    void insert(AppEntity appEntity);

    /**
     * Delete and update both match the row by primary key id alone, so the entity passed in must
     * carry the id it was read with.
     */
    @Delete
    void deleteApp(AppEntity appEntity);

    @Update
    void update(AppEntity appEntity);

    /**
     * Each lookup returns null when no row matches. It returns a single row even when several
     * match, because none of these columns is declared unique.
     */
    @Query("select * from apps where downloadUrl=(:url)")
    AppEntity getAppByDownloadUrl(String url);

    @Query("select * from apps where webPackage=(:webPackage)")
    AppEntity getAppByWebPackage(String webPackage);

    @Query("select * from apps where realPackage=(:realPackage)")
    AppEntity getAppByRealPackage(String realPackage);

    @Query("select * from apps where unzipPath=(:unzipPath)")
    AppEntity getAppByDstPath(String unzipPath);

    /** 全部应用，表有变化时重新发出 */
    @Query("select * from apps ")
    LiveData<List<AppEntity>> getAllApps();

    /** 未安装的 */
    @Query("select * from apps where isInstalled=0")
    List<AppEntity> getAppsNoFinished();

    /** 下载（或解压）完成、待安装的 */
    @Query("select * from apps where isInstalled=0 and (downloadProgress=100 and  downloadUrl like '%.apk' or unzipProgress=100) ")
    List<AppEntity> getApps4Install();

    /** 已安装的 */
    @Query("select * from apps where isInstalled=1")
    List<AppEntity> getAppsFinished();

    /** 正在下载的，新加入的在前 */
    @Query("select * from apps where  isInstalled=0 and isManualPaused=0 and downloadProgress<100 and isWorking=1 order by queueTimeInMill desc")
    List<AppEntity> getDownloadingApps();

    /** 排队等下载的，新加入的在前 */
    @Query("select * from apps where  isInstalled=0 and isManualPaused=0 and downloadProgress<100 and isWorking=0 order by queueTimeInMill desc")
    List<AppEntity> getInQueueDownloadApps();

    /** 正在解压的 zip */
    @Query("select * from apps where  isInstalled=0 and isManualPaused=0 and isWorking=1 and downloadProgress=100 and unzipProgress<100 and downloadUrl like '%.zip' order by queueTimeInMill desc")
    List<AppEntity> getUnzippingApps();

    /** 排队等解压的 zip */
    @Query("select * from apps where  isInstalled=0 and isManualPaused=0 and isWorking=0 and downloadProgress=100  and unzipProgress<100 and  downloadUrl like '%.zip'  order by queueTimeInMill desc")
    List<AppEntity> getInQueueUnzipApps();

    /** 手动暂停的 */
    @Query("select * from apps where  isManualPaused=1")
    List<AppEntity> getPausedApps();
}
