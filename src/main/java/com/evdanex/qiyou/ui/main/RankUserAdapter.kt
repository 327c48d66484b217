/*
 * Builds the user ranking list from four item providers: three for the first three rows, each with
 * its own layout, and one shared provider for every later row. getItemType picks which provider
 * draws each position.
 */
package com.evdanex.qiyou.ui.main

import android.content.Context
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.evdanex.qiyou.R
import com.evdanex.qiyou.ui.main.provider.RankUserOtherProvider
import com.evdanex.qiyou.ui.main.provider.RankUserTopThreeProvider

/**
 * 用户排行榜：前三个位置各用一种布局（第二名、第一名、第三名，第一名在中间），其余一行一个
 */
class RankUserAdapter(context: Context) : BaseProviderMultiAdapter<Any>() {

    init {
        addItemProvider(RankUserTopThreeProvider(1, R.layout.item_recy_user_rank_second))
        addItemProvider(RankUserTopThreeProvider(2, R.layout.item_recy_user_rank_first))
        addItemProvider(RankUserTopThreeProvider(3, R.layout.item_recy_user_rank_third))
        addItemProvider(RankUserOtherProvider(context))
    }

    /**
     * Positions 0, 1 and 2 map to types 1, 2 and 3, and every later position maps to 4; for
     * example, position 7 gives type 4.
     */
    override fun getItemType(data: List<Any>, position: Int): Int = if (position < 3) position + 1 else 4
}
