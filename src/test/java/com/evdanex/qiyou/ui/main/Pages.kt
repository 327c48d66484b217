package com.evdanex.qiyou.ui.main

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** the view of the page (a tab's or a home page's fragment) of type [T] */
inline fun <reified T : Fragment> MainActivity.page(): View = find(supportFragmentManager) { it is T }!!.requireView()

fun find(fm: FragmentManager, match: (Fragment) -> Boolean): Fragment? =
    fm.fragments.firstOrNull(match) ?: fm.fragments.asSequence().mapNotNull { find(it.childFragmentManager, match) }.firstOrNull()
