/*
 * Lookups over RecyclerViews and view trees, shared by the capture tests. rows and row read a
 * BaseQuickAdapter, and row offsets positions by the adapter's header count. withText searches
 * only visible views, depth first. first and all walk every view, hidden ones too. clickInDialog
 * waits for the latest dialog to show and then taps a text in it.
 */
package com.evdanex.qiyou.ui.capture

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.evdanex.qiyou.TestApp
import org.robolectric.shadows.ShadowDialog

/** the rows a list holds */
val RecyclerView.rows: List<Any?> get() = (adapter as BaseQuickAdapter<*, *>).data

/** the shown view of row [position] (header rows not counted) */
fun RecyclerView.row(position: Int): View {
    val adapter = adapter as BaseQuickAdapter<*, *>
    // Adapter positions include header rows, so the data index is shifted by headerLayoutCount.
    // Scrolling first makes the holder exist.
    scrollToPosition(position + adapter.headerLayoutCount)
    TestApp.waitUntil { true }
    return findViewHolderForAdapterPosition(position + adapter.headerLayoutCount)!!.itemView
}

/** the shown text view reading [text] */
fun View.withText(text: String): TextView = find(this) { it is TextView && it.text.toString() == text } as TextView?
    ?: throw AssertionError("no \"$text\" in ${TestApp.texts(this)}")

/**
 * Depth first in child order. A view that is not VISIBLE, and everything under it, never matches,
 * so a text inside a GONE layout is not found.
 */
private fun find(view: View, match: (View) -> Boolean): View? = when {
    view.visibility != View.VISIBLE -> null
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
    else -> null
}

fun Activity.withText(text: String): TextView = window.decorView.withText(text)

/** the first shown view of type [T] */
inline fun <reified T : View> View.first(): T = all().filterIsInstance<T>().first()

/**
 * A pre-order list of the view and all its descendants, visible or not.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** taps the button reading [text] in the dialog on top */
fun clickInDialog(text: String) {
    // Waits until the latest dialog is showing. The final always-true wait follows the tap so the
    // click's effects get a pass.
    TestApp.waitUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    ShadowDialog.getLatestDialog().window!!.decorView.withText(text).performClick()
    TestApp.waitUntil { true }
}
