/*
 * Builds every activity the manifest declares with a bare intent, after a reset, a full start and
 * a login, so screens that need a user get one. Only failures whose cause chain holds a missing
 * resource or an inflation error are collected, and the test expects none.
 */
package com.evdanex.qiyou

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.view.InflateException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ManifestActivitiesTest {

    /** the views and resources a screen uses all exist: it inflates and starts without extras, logged in */
    @Test
    fun everyActivityOpensWithItsViewsAndResources() {
        TestApp.reset()
        TestApp.start()
        TestApp.login()
        val app = RuntimeEnvironment.getApplication()
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities
        val missing = activities.mapNotNull { info ->
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name) as Class<Activity>
            try {
                Robolectric.buildActivity(cls, Intent(app, cls)).setup()
                null
            } catch (e: Exception) {
                // Follows e, then e.cause, until a null cause, so a resource error wrapped inside
                // the exception from setup still counts; any other failure, such as a missing
                // extra, gives null and is ignored.
                val causes = generateSequence(e as Throwable) { it.cause }.toList()
                if (causes.any { it is Resources.NotFoundException || it is InflateException }) "${info.name}: $e" else null
            }
        }
        assertEquals(emptyList<String>(), missing)
    }
}
