/*
 * Shows the points-lottery rules in a bottom sheet. The rule text is rendered from HTML with
 * network images, and a horizontal list shows each prize whose integral parses to a number above
 * zero. instance() hands in the response before the dialog is shown, and initView reads it to fill
 * both views. Tapping the root view or any prize closes the sheet.
 */
package com.evdanex.qiyou.ui.lottery

import android.text.Html
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseBottomDialogFragment
import com.evdanex.qiyou.entity.lottery.IntegralLotteryPrize
import com.evdanex.qiyou.entity.lottery.IntegralLotteryRsp
import com.evdanex.qiyou.util.ImgLoadUtil
import com.evdanex.qiyou.util.NetworkImageGetter

class IntegralLotteryRulePop : BaseBottomDialogFragment() {

    /**
     * Set only by instance(). When it is null, the rule text is empty and the prize list has no
     * items.
     */
    private var integralLotteryRsp: IntegralLotteryRsp? = null

    companion object {
        fun instance(integralLotteryRsp: IntegralLotteryRsp): IntegralLotteryRulePop {
            val pop = IntegralLotteryRulePop()
            pop.integralLotteryRsp = integralLotteryRsp
            return pop
        }
    }

    override fun initDialogStyle() {
        // Dims the background to 0.8 and sizes the window to the full screen metrics when a
        // context exists. It then anchors the window to the bottom with the bottom slide animation
        // style.
        dialog?.window?.apply {
            this.setDimAmount(0.8f)
            this@IntegralLotteryRulePop.context?.let { ctx ->
                val dm = getScreenDisplayMetrics(ctx)
                this.setLayout(dm.widthPixels, dm.heightPixels)
            }
            this.setGravity(Gravity.BOTTOM)
            this.setWindowAnimations(R.style.AnimBottom)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.pop_integral_lottery_rule
    }

    override fun initView() {
        view?.findViewById<TextView>(R.id.tv_content)?.apply {
            // A missing setting or rule_content renders as empty text. The image getter is built
            // on the same TextView that receives the result.
            this.text = Html.fromHtml(
                integralLotteryRsp?.setting?.rule_content ?: "",
                Html.FROM_HTML_MODE_LEGACY,
                NetworkImageGetter(requireView().findViewById(R.id.tv_content)),
                null
            )
        }
        requireView().findViewById<LinearLayout>(R.id.root_view).setOnClickListener {
            dismiss()
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // Keeps only prizes whose integral is above zero. A null integral counts as "0" and is
        // dropped, "5" is kept and "-1" is dropped. A non-numeric value throws from toInt, is
        // printed and skipped, and the loop carries on.
        val prizes = mutableListOf<IntegralLotteryPrize>()
        integralLotteryRsp?.prizes?.forEach {
            try {
                if ((it.integral ?: "0").toInt() > 0)
                    prizes.add(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        adapter.setNewInstance(prizes)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun initData() {

    }


    /**
     * Created when the dialog object is constructed, so it already exists when initView, written
     * above it, attaches it to the list.
     */
    private val adapter: BaseQuickAdapter<IntegralLotteryPrize, BaseViewHolder> =
        object : BaseQuickAdapter<IntegralLotteryPrize, BaseViewHolder>(R.layout.item_recy_integral_lottery_rule) {
            override fun convert(holder: BaseViewHolder, item: IntegralLotteryPrize) {
                ImgLoadUtil.load(
                    holder.getView<ImageView>(com.youka1.cc.R.id.iv_icon),
                    item.image
                )
                holder.setText(com.youka1.cc.R.id.tv_name, item.title)
            }
        }

}
