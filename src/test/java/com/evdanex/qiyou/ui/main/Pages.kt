/*
 * Helpers shared by the main-screen tests. page finds the view of a fragment of a given type
 * inside MainActivity, and it also searches nested fragment managers because home pages sit inside
 * HomeFragment. loadMore and refresh pull SmartRefreshLayout only after its previous load is fully
 * done.
 */
package com.evdanex.qiyou.ui.main

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evdanex.qiyou.TestApp
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** the view of the page (a tab's or a home page's fragment) of type [T] */
inline fun <reified T : Fragment> MainActivity.page(): View = find(supportFragmentManager) { it is T }!!.requireView()

/**
 * The search is depth-first: fragments directly in this manager are checked before any child
 * manager. The first match in list order wins, and null means no match. In page, the !! throws
 * when no match is found, and requireView throws if the fragment has no view yet.
 */
fun find(fm: FragmentManager, match: (Fragment) -> Boolean): Fragment? =
    fm.fragments.firstOrNull(match) ?: fm.fragments.asSequence().mapNotNull { find(it.childFragmentManager, match) }.firstOrNull()

/** pulls up for the next page once the last load has finished (its delayed finish would cancel the pull) */
fun SmartRefreshLayout.loadMore() = afterLastLoad { autoLoadMore() }

/** pulls down to reload once the last load has finished (a pull while it finishes is ignored) */
fun SmartRefreshLayout.refresh() = afterLastLoad { autoRefresh() }

/**
 * A pull made too early would be cancelled or ignored, so this waits for the idle state. It then
 * advances the main looper by one second so that delayed finish callbacks run before the pull. The
 * Boolean returned by pull is discarded.
 */
private fun SmartRefreshLayout.afterLastLoad(pull: () -> Boolean) {
    TestApp.waitUntil { state == RefreshState.None }
    // idleFor moves Robolectric's main-looper clock forward and runs the tasks posted with delays
    // that fall inside that second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    pull()
}
