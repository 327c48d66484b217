/*
 * Pager adapter over a list of title and fragment pairs; setData replaces the list and refreshes
 * both the pager and the optional title navigator. Pages are matched by fragment instance, and
 * setPrimaryItem reports each change of the selected page to onPageChanged along with the current
 * list.
 */
package com.evdanex.qiyou.widget

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 带标题的 Fragment 页适配器。setData 后通知指示器刷新标题；当前页变化时回调 [onPageChanged]。
 */
class IndicatorViewPagerAdapter(
    fm: FragmentManager,
    private val navigator: CommonNavigator?,
    private val onPageChanged: (Int, List<IndicatorFragment>) -> Unit
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val list = ArrayList<IndicatorFragment>()

    private var currentPosition = -1

    fun setData(data: List<IndicatorFragment>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
        navigator?.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = list[position].fragment

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence = list[position].title

    // 页面按 Fragment 实例区分，重建页列表时不会取回旧的 Fragment
    override fun getItemId(position: Int): Long = System.identityHashCode(list[position].fragment).toLong()

    override fun getItemPosition(obj: Any): Int {
        val index = list.indexOfFirst { it.fragment === obj }
        // POSITION_NONE makes ViewPager remove the page, so a fragment left out of the new list is
        // torn down, while a kept one moves to its new index.
        return if (index >= 0) index else PagerAdapter.POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        // ViewPager calls this on every populate pass, so the check reports only real changes, and
        // the starting -1 makes the first page report too. setData does not reset it, so a new
        // list whose selected index stays the same gets no callback.
        if (position != currentPosition) {
            currentPosition = position
            onPageChanged(position, list)
        }
    }
}
