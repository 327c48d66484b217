/*
 * Custom cell of the integral lottery grid that inflates item_recy_integral_lottery into itself
 * and shows one IntegralLotteryPrize. setItemData stores the prize and fills in its icon and
 * title. canWinning matches a drawn id against the stored prize, and changeSelectStatus swaps the
 * background between the select and normal images.
 */
package com.evdanex.qiyou.ui.lottery

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.lottery.IntegralLotteryPrize
import com.evdanex.qiyou.util.ImgLoadUtil

class IntegralLotteryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val ivIcon: ImageView
    private val tvIntegral: TextView
    private val vBg: LinearLayout
    /**
     * Can be read from outside but is set only through setItemData.
     */
    var integralLotteryPrize: IntegralLotteryPrize? = null
        private set
    private var isSelect = false

    init {
        inflate(context, R.layout.item_recy_integral_lottery, this)
        ivIcon = findViewById(com.youka1.cc.R.id.iv_icon)
        tvIntegral = findViewById(com.youka1.cc.R.id.tv_integral)
        vBg = findViewById(R.id.v_bg)
    }

    fun setItemData(integralLotteryPrize: IntegralLotteryPrize) {
        integralLotteryPrize.apply {
            this@IntegralLotteryItemView.integralLotteryPrize = integralLotteryPrize
            ImgLoadUtil.load(ivIcon, this.image)
            tvIntegral.text = this.title
        }
    }

    /**
     * Returns false while no prize is set, because a non-null winningId never equals null.
     */
    fun canWinning(winningId: String): Boolean {
        return winningId == integralLotteryPrize?.id
    }

    /**
     * Only the background resource changes on screen; isSelect just records the last value passed
     * in.
     */
    fun changeSelectStatus(select: Boolean) {
        this.isSelect = select
        if (select) {
            vBg.setBackgroundResource(R.mipmap.ic_integral_lottery_select)
        } else {
            vBg.setBackgroundResource(R.mipmap.ic_integral_lottery_normal)
        }
    }
}
