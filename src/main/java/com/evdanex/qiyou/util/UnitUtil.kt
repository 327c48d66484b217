/*
 * Converts dp to pixels and turns raw number strings from the server into display text for
 * relative times, counts and file sizes. Each formatter parses leniently and returns non-numeric
 * text unchanged. For null input, time and formatSize return "" and wan returns "0".
 */
package com.evdanex.qiyou.util

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale

/**
 * 尺寸换算和数字、大小、时间的显示文字。
 */
object UnitUtil {

    fun dip2px(context: Context, dpValue: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /** 状态栏高度（px），拿不到时为 0 */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // Looks the height up by resource name in the android package; a missing resource gives id
        // 0, so the result is 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /**
     * 秒级时间戳转相对时间：刚刚、N分钟前、N小时前、N天前，超过 30 天显示日期；
     * 不是数字时原样返回
     */
    fun time(createtime: String?): String {
        val seconds = createtime?.trim()?.toLongOrNull() ?: return createtime ?: ""
        // Both values are in seconds; a timestamp in the future gives a negative diff, which falls
        // into the first branch.
        val diff = System.currentTimeMillis() / 1000 - seconds
        return when {
            diff < 60 -> "刚刚"
            diff < 3600 -> "${diff / 60}分钟前"
            diff < 86400 -> "${diff / 3600}小时前"
            // Counts are floored: 7199 seconds is 1 hour, and 29 days 23 hours is still 29 days.
            diff < 86400 * 30 -> "${diff / 86400}天前"
            else -> DateUtils.long2Date(seconds, DateUtils.DatePattern.ONLY_DAY)
        }
    }

    /** 数量，满一万显示为 1.2万 */
    fun wan(count: String?): String {
        val text = count?.trim() ?: return "0"
        val value = text.toDoubleOrNull() ?: return text
        // 15000 gives "1.5万"; values under 10000 keep their original text, including any decimals.
        return if (value >= 10000) String.format(Locale.CHINA, "%.1f万", value / 10000) else text
    }

    /** 文件大小：字节数显示为 KB/MB/GB，不是数字时原样返回 */
    fun formatSize(size: String?): String {
        val bytes = size?.trim()?.toDoubleOrNull() ?: return size ?: ""
        return when {
            // Uses 1024-based units with two decimals: 1572864 bytes is "1.50M", and 500 bytes is
            // "500B".
            bytes >= 1024.0 * 1024 * 1024 -> String.format(Locale.CHINA, "%.2fG", bytes / (1024.0 * 1024 * 1024))
            bytes >= 1024.0 * 1024 -> String.format(Locale.CHINA, "%.2fM", bytes / (1024.0 * 1024))
            bytes >= 1024 -> String.format(Locale.CHINA, "%.2fK", bytes / 1024)
            else -> "${bytes.toLong()}B"
        }
    }
}
