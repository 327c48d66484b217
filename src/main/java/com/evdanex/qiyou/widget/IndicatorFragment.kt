package com.evdanex.qiyou.widget

import androidx.fragment.app.Fragment

/**
 * 指示器的一页：标题和对应的 Fragment。
 */
data class IndicatorFragment(val title: String, val fragment: Fragment)
