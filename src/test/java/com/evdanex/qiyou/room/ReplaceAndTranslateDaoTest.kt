/*
 * Runs the replace and translation-record DAOs of AppDatabase through insert, lookup, update, list
 * order and delete. Every call runs on a single background thread and blocks for its result, so
 * the steps apply in the order written.
 */
package com.evdanex.qiyou.room

import com.evdanex.qiyou.room.entity.Replace
import com.evdanex.qiyou.room.entity.TranslateRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ReplaceAndTranslateDaoTest {
    private val io = Executors.newSingleThreadExecutor()

    /** the DAOs' blocking calls, off the main thread as Room wants them */
    private fun <T> db(call: (AppDatabase) -> T): T =
        io.submit<T> { call(AppDatabase.getInstance(RuntimeEnvironment.getApplication())) }.get()

    @Test
    fun replacePairsAreFoundByTargetNewestFirstAndDeleted() {
        listOf("攻略" to "指南", "咖友" to "玩家").forEach { (t, r) ->
            db { it.replaceDao().insert(Replace().apply { target = t; replace = r }) }
        }
        val pair = db { it.replaceDao().findByRaw("攻略") }
        pair.replace = "秘籍"
        db { it.replaceDao().update(pair) }
        // queryAll lists the later insert first, 咖友 before 攻略, even though 攻略 was updated after
        // both were inserted.
        assertEquals(listOf("咖友", "攻略"), db { it.replaceDao().queryAll() }.map { it.target })
        assertEquals("秘籍", db { it.replaceDao().findByRaw("攻略") }.replace)
        db { it.replaceDao().delByRaw("咖友") }
        // A lookup of a deleted target returns null rather than throwing.
        assertNull(db { it.replaceDao().findByRaw("咖友") })
        db { it.replaceDao().delAll() }
        assertEquals(0, db { it.replaceDao().queryAll() }.size)
    }

    @Test
    fun translationRecordIsUpdatedAndDeletedById() {
        listOf("hello" to "你好", "game" to "游戏").forEach { (raw, trans) ->
            db { it.translateRecordDao().insert(TranslateRecord().apply { this.raw = raw; this.trans = trans; time = 1L }) }
        }
        val records = db { it.translateRecordDao().queryAll() }
        // Both records carry time 1, yet the later insert, game, is expected first.
        assertEquals(listOf("game", "hello"), records.map { it.raw })
        // Index 1 is hello, given the order just checked; its id was assigned on insert and read
        // back through queryAll.
        val hello = records[1]
        hello.trans = "您好"
        db { it.translateRecordDao().update(hello) }
        assertEquals("您好", db { it.translateRecordDao().findById(hello.id) }.trans)
        db { it.translateRecordDao().delById(hello.id) }
        assertNull(db { it.translateRecordDao().findById(hello.id) })
        assertEquals(listOf("game"), db { it.translateRecordDao().queryAll() }.map { it.raw })
    }
}
