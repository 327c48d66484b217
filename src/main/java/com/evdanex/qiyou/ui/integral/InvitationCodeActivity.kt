/*
 * Builds the invite-for-points screen. initView sets the title, shows the user's share code and
 * colors the "10" in the description. It renders the share URL as a QR code on a background task
 * and copies the share code to the clipboard on tap. The user is read once from UserMgr in
 * initView. The copy listener reads share_code from that same object when it is clicked.
 */
package com.evdanex.qiyou.ui.integral

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.qrcode.core.BGAQRCodeUtil
import com.evdanex.qiyou.widget.qrcode.zxing.QRCodeEncoder

class InvitationCodeActivity : BaseCompatActivity() {

    override fun getRes(): Int = R.layout.activity_invitation_code

    override fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_page_title).text = "邀请得积分"

        val user = UserMgr.getUser()



        findViewById<QMUISpanTouchFixTextView>(R.id.tv_link)?.text = user.share_code

        // Only the first "10" in the layout's text is colored, covering its two characters.
        // setSpan needs a start of at least 0, so this text must contain "10".
        val desc = SpannableString(findViewById<TextView>(R.id.tv_desc).text)
        val color = ContextCompat.getColor(this, R.color.color_main_pink)
        val span = ForegroundColorSpan(color)
        desc.setSpan(
            span,
            desc.indexOf("10", startIndex = 0, ignoreCase = false),
            desc.indexOf("10", startIndex = 0, ignoreCase = false) + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv_desc).text = desc


        val share_url = user.share_url
        // A null share URL is encoded as an empty string instead of being skipped.
        createQRCode(share_url.orEmpty())

        findViewById<TextView>(R.id.tv_copy)?.setOnClickListener {
            copy(user.share_code.orEmpty())
            ToastUtil.show("已复制到剪切板")
        }
    }

    private fun createQRCode(share_url: String) {
        // Encoding runs in doInBackground, off the main thread. onPostExecute runs on the main
        // thread, so the view is updated there. The 123dp size is converted to pixels for the
        // device density before encoding.
        object : AsyncTask<Void, Void, Bitmap>() {
            override fun doInBackground(vararg params: Void): Bitmap? {
                return QRCodeEncoder.syncEncodeQRCode(
                    share_url,
                    BGAQRCodeUtil.dp2px(this@InvitationCodeActivity, 123f),
                    Color.BLACK
                )
            }

            override fun onPostExecute(bitmap: Bitmap?) {
                // A null bitmap means encoding failed. The user is told by a toast, and the image
                // view keeps its previous content.
                if (bitmap != null) {
                    findViewById<ImageView>(R.id.iv_qrcode)?.setImageBitmap(bitmap)
                } else {
                    ToastUtil.show("二维码生成失败")
                }
            }
        }.execute()
    }

    /**
     * The clip label is only metadata. The pasted content is the text argument, which is the share
     * code here.
     */
    private fun copy(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        val clipData: ClipData = ClipData.newPlainText("share_url", text)
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clipData)
    }
}
