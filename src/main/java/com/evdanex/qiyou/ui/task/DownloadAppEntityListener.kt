/*
 * Lets a task list look up the download status and the stored app record behind a given task.
 */
package com.evdanex.qiyou.ui.task

import com.evdanex.qiyou.apps.AppStatus
import com.evdanex.qiyou.entity.TaskInfo
import com.evdanex.qiyou.room.entity.AppEntity

interface DownloadAppEntityListener {
    fun getDownloadAppStatus(taskInfo: TaskInfo): AppStatus?

    fun getDownloadAppEntity(taskInfo: TaskInfo): AppEntity?
}
