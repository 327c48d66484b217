/*
 * Bottom dialog that shares to QQ through the QQ SDK, taking the title, summary and icon from the
 * stored app config. instance sets the share URL and the completion callback directly on the new
 * fragment. The QQ button builds the share Bundle and hands it to the QQ instance from WXQQ. Only
 * a completed share closes the dialog and runs onShared.
 */
package com.evdanex.qiyou.ui.details

import android.os.Bundle
import android.view.View
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.WXQQ
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/**
 * 分享弹框：分享到QQ，分享完成后关闭并回调 onShared。shareUrl 为空时分享应用设置里的地址
 */
class ShareFragment : BaseBottomDialogFragment() {

    companion object {
        fun instance(shareUrl: String?, onShared: () -> Unit): ShareFragment {
            return ShareFragment().apply {
                this.shareUrl = shareUrl
                this.onShared = onShared
            }
        }
    }

    private var shareUrl: String? = null
    private var onShared: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_share

    override fun initView() {
        requireView().findViewById<View>(R.id.tv_share_qq).setOnClickListener { shareQQ() }
        requireView().findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    override fun initData() {
    }

    private fun shareQQ() {
        val appConfigInfo = UserMgr.getAppConfigInfo()
        val bundle = Bundle()
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, appConfigInfo?.share_title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, appConfigInfo?.share_desc)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, appConfigInfo?.share_icon)
        // An explicit shareUrl takes priority; null falls back to the config's share_url, and with
        // no config at all the target is null.
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl ?: appConfigInfo?.share_url)
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name))
        WXQQ.getQQ().shareToQQ(activity, bundle, object : IUiListener {
            override fun onComplete(response: Any) {
                // Allows state loss because the SDK result can arrive after the host activity has
                // saved its state.
                dismissAllowingStateLoss()
                onShared?.invoke()
            }

            // Errors, cancels and warnings leave the dialog open and do not call onShared.
            override fun onError(uiError: UiError?) {
            }

            override fun onCancel() {
            }

            override fun onWarning(code: Int) {
            }
        })
    }
}
