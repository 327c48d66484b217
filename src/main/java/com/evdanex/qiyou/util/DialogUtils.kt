/*
 * Shows QMUI message and text-input dialogs, plus a short toast hint about extraction. Each dialog
 * is shown only when the context is a live Activity. Failures during building or showing are
 * caught and printed, so callers never see an exception. The right button is always added. The
 * left button is added only for non-empty leftText, so it appears before the right button when
 * present.
 */
package com.evdanex.qiyou.util

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.evdanex.qiyou.QiYouApp
import com.evdanex.qiyou.R
import com.evdanex.qiyou.util.dialog.ToastUtil

object DialogUtils {

    /**
     * 显示提示弹框
     */
    @JvmStatic
    fun showTipsDialog(
        context: Context,
        title: String? ="提示",
        message: CharSequence?,
        leftText: String?=null,
        rightText: String?="知道了",
        cancelable: Boolean = true,
        leftOnclickListener: (() -> Unit)? = {},
        rightOnclickListener: (() -> Unit)? = {},
        style: Int = R.style.DialogTheme2
    ) {
        // Any exception from building or showing the dialog is printed and swallowed, so the
        // caller gets no signal that nothing appeared.
        try {
            // A non-Activity context or a destroyed Activity silently skips the dialog, because
            // QMUI dialogs need a live window.
            if (context is Activity && !context.isDestroyed) {
                val builder = QMUIDialog.MessageDialogBuilder(context)
                    .setTitle(title)
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .setMessage(message)

                // 只有leftText不为空时才添加左侧按钮
                if (!leftText.isNullOrEmpty()) {
                    // Dismisses the dialog first, then runs the caller's callback, so the callback
                    // may safely open another dialog.
                    builder.addAction(0, leftText, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                        dialog.dismiss()
                        leftOnclickListener?.invoke()
                    }
                }

                // 右侧按钮始终添加
                builder.addAction(0, rightText ?: "知道了", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                    // A null rightText falls back to the default label. This action always
                    // dismisses before calling back.
                    rightOnclickListener?.invoke()
                }.setCancelable(cancelable)
                    .create(style).show()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 显示输入框弹窗
     */
    @JvmStatic
    fun showInputDialog(
        context: Context,
        title: String ="提示",
        placeholder: String,
        leftText: String?=null,
        rightText: String="知道了",
        cancelable: Boolean = true,
        inputType: Int = InputType.TYPE_CLASS_TEXT,
        leftOnclickListener: (() -> Unit)? = {},
        rightOnclickListener: (() -> Unit)? = {},
        onInputComplete: (String) -> Unit = {},
        style: Int = R.style.DialogTheme2
    ) {
        try {
            if (context is Activity && !context.isDestroyed) {
                // Written by the text watcher on every edit and read by the right action. It is
                // null until the user types anything.
                var inputContent: String? = null

                val builder = QMUIDialog.EditTextDialogBuilder(context)
                    .setTitle(title)
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .setPlaceholder(placeholder)
                    .setInputType(inputType)
                    .setTextWatcher(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        // Only the final text is needed, so the other two watcher hooks are left
                        // empty.
                        override fun afterTextChanged(s: Editable?) {
                            inputContent = s?.toString()
                        }
                    })

                // 只有leftText不为空时才添加左侧按钮
                if (!leftText.isNullOrEmpty()) {
                    builder.addAction(0, leftText, QMUIDialogAction.ACTION_PROP_POSITIVE) { dialog, index ->
                        dialog.dismiss()
                        leftOnclickListener?.invoke()
                    }
                }

                // 右侧按钮始终添加
                builder.addAction(0, rightText, QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    if (inputContent.isNullOrEmpty()) {
                        ToastUtil.show("请输入内容")
                    } else {
                        dialog.dismiss()
                        onInputComplete(inputContent!!)
                        rightOnclickListener?.invoke()
                    }
                }.setCancelable(cancelable)
                    .create(style).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun showUnzipTips() {
        // Uses whichever Activity the app reports as current. runOnUiThread lets this be called
        // from a background thread, such as during extraction.
        val activity = QiYouApp.getInstance().currentActivity
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread {
                ToastUtil.show("解压卡住请点击一下暂停再继续即可")
            }
        }
    }
}
