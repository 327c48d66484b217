/*
 * Runs a points lottery screen with eight prize cells laid out as a ring. On load it fetches the
 * prize list with the remaining draw count and fills the cells by index, and it fetches recent
 * winners into a scrolling marquee. Tapping start calls lottery(), which starts a ring animation
 * and sends one draw request. The request callbacks write winningId and lotteryStatus, and the
 * animator's update listener reads them on every step to decide where and when to stop. After a
 * stop the prize list is fetched again so the remaining count refreshes.
 */
package com.evdanex.qiyou.ui.lottery

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.gongwen.marqueen.SimpleMF
import com.gongwen.marqueen.SimpleMarqueeView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.lottery.IntegralLotteryRsp
import com.evdanex.qiyou.entity.lottery.IntegralLotteryStatus
import com.evdanex.qiyou.entity.lottery.IntegralLotteryUser
import com.evdanex.qiyou.entity.lottery.LotteryRsp
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.DialogUtils
import com.evdanex.qiyou.util.UnitUtil
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.ToastUtil

class IntegralLotteryActivity : BaseCompatActivity() {

    /**
     * Latest prize-list response, null until the first successful fetch. The rule popup, the
     * exchange button and the draw-count check in lottery() all read it.
     */
    private var mIntegralLotteryRsp: IntegralLotteryRsp? = null
    /**
     * The spin animator. It is non-null while a spin runs and is set back to null when the update
     * listener stops it or the activity is destroyed.
     */
    private var va: ValueAnimator? = null
    private var marqueeView: SimpleMarqueeView<String>? = null
    /**
     * Prize id from the current draw. It is reset to null at each draw, so the animator never
     * stops on an earlier result.
     */
    private var winningId: String? = null
    /**
     * InLottery while waiting for the server, Stop once it has answered (and before any draw),
     * StopNow after an error. The animator polls this value on each step.
     */
    private var lotteryStatus = IntegralLotteryStatus.Stop
    /**
     * Counts visits to the starting cell. It starts at -1 so the first tick, which lands on that
     * cell, makes it 0.
     */
    private var currentRepeatCount = -1
    /**
     * Because the listener tests for a count greater than this, the highlight returns to its start
     * cell four times (four full laps) before it may stop.
     */
    private val minRepeatCount = 3

    /**
     * Maps ring position 0 to 7 to its cell. Key order is both the path the highlight travels and
     * the order prizes are assigned to cells.
     */
    private val itemViewMap = HashMap<Int, IntegralLotteryItemView>()
    /**
     * Index of the highlighted cell. The next spin starts from here.
     */
    private var lastSelect = 0
    private var lastSelectItem: IntegralLotteryItemView? = null

    override fun getRes() = R.layout.activity_integral_lottery

    override fun fitWindow(): Boolean {
       return false
    }

    override fun isLight(): Boolean {
       return false
    }

    override fun getStatusColorRes(): Int {
        return R.color.C_00000000
    }

    override fun initView() {
        // Pushes the title bar down by the status bar height so it sits below the status bar
        // instead of under it.
        val titleBarLp = findViewById<View>(R.id.titleBar)?.layoutParams as? ConstraintLayout.LayoutParams
        titleBarLp?.setMargins(0, UnitUtil.getStatusBarHeight(this), 0, 0)
        findViewById<View>(R.id.titleBar)?.layoutParams = titleBarLp
        findViewById<View>(R.id.titleBar)?.setBackgroundColor(Color.TRANSPARENT)

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
           finish()
        }
        findViewById<ImageView>(R.id.iv_back)?.setImageResource(R.mipmap.icon_back_white)
        findViewById<TextView>(R.id.tv_page_title)?.setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_page_title)?.text = "抽奖"
        marqueeView = findViewById<View>(R.id.marqueeView) as SimpleMarqueeView<String>
        // The rule popup is built from the loaded response, so it cannot open before the first
        // fetch succeeds.
        findViewById<FrameLayout>(R.id.layout_rule)?.setOnClickListener {
            if(mIntegralLotteryRsp == null) {
                ToastUtil.show("未获取到数据，请稍后重试")
            } else {
                try {
                    mIntegralLotteryRsp?.let { integralLotteryRsp ->
                        IntegralLotteryRulePop.instance(integralLotteryRsp).show(supportFragmentManager, IntegralLotteryRulePop::class.java.simpleName)
                    }
                } catch (e: Exception) {
                   e.printStackTrace()
                }
            }
        }
        findViewById<FrameLayout>(R.id.layout_record)?.setOnClickListener {
            try {
                LotteryRecordFragment.instance().show(supportFragmentManager, LotteryRecordFragment::class.java.simpleName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Passes getLotteryPrizeList to the fragment so it can reload the prizes and remaining
        // count.
        findViewById<QMUIRoundButton>(R.id.btn_get1)?.setOnClickListener {
            try {
                CompleteTaskLotteryNumFragment.instance(::getLotteryPrizeList).show(supportFragmentManager, CompleteTaskLotteryNumFragment::class.java.simpleName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Exchanging points for draws needs the setting block from the loaded response, so a
        // missing response or setting only shows a toast.
        findViewById<QMUIRoundButton>(R.id.btn_get2)?.setOnClickListener {
            val setting = mIntegralLotteryRsp?.setting
            if(setting == null) {
                ToastUtil.show("未获取到数据，请稍后重试")
            } else {
                try {
                    ExchangeLotteryNumFragment.instance(setting, ::getLotteryPrizeList).show(supportFragmentManager, ExchangeLotteryNumFragment::class.java.simpleName)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        findViewById<ImageView>(R.id.iv_start)?.setOnClickListener {
            lottery()
        }
        initItemView()

    }

    private fun initItemView() {
        // The keys set here decide which cell gets which prize and the direction of the spin.
        itemViewMap[0] = findViewById(R.id.item_index)
        itemViewMap[1] = findViewById(R.id.item_index1)
        itemViewMap[2] = findViewById(R.id.item_index2)
        itemViewMap[3] = findViewById(R.id.item_index3)
        itemViewMap[4] = findViewById(R.id.item_index4)
        itemViewMap[5] = findViewById(R.id.item_index5)
        itemViewMap[6] = findViewById(R.id.item_index6)
        itemViewMap[7] = findViewById(R.id.item_index7)
    }

    /**
     * The two requests are independent and may complete in either order.
     */
    override fun initData() {
        super.initData()
        getLotteryPrizeList()
        getLotteryUserList()
    }

    /**
     * Writes the remaining count, then gives prize i to cell i. Prizes past index 7 find no cell
     * and are skipped. With fewer than eight prizes, the cells without a prize keep whatever they
     * showed before.
     */
    private fun updateLotteryPrize() {
        findViewById<TextView>(R.id.tv_remaining_num)?.let {
            it.text = getString(R.string.remaining_lottery_num, mIntegralLotteryRsp?.lottery_count)
        }
        (mIntegralLotteryRsp?.prizes)?.let {
            if (it.isNotEmpty()) {
                it.forEachIndexed { index, integralLotteryPrize ->
                    itemViewMap[index]?.setItemData(integralLotteryPrize)
                }
            }
        }
    }

    /**
     * Internal because it is also handed to fragments as a callback. A failed request is retried
     * up to twice through RetryWithDelay(2, 300). On success the response is cached and the cells
     * are redrawn.
     */
    internal fun getLotteryPrizeList() {
        val params = HashMap<String, Any>()
        params["uid"] = UserMgr.getUid()
        getApiService().getLotteryPrizeList(params).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300)).subscribe(object :
                ResultObserver<IntegralLotteryRsp>() {
                override fun success(t: IntegralLotteryRsp) {
                    mIntegralLotteryRsp = t
                    updateLotteryPrize()
                }
            }
            )
    }

    /**
     * Requests up to 10 recent winners, each formatted as one marquee line.
     */
    private fun getLotteryUserList() {
        val params = HashMap<String, Any>()
        params["uid"] = UserMgr.getUid()
        params["count"] = "10"
        getApiService().getLotteryUserList(params).compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300)).subscribe(object :
                ResultObserver<List<IntegralLotteryUser>>() {
                override fun success(t: List<IntegralLotteryUser>) {
                    val list = ArrayList<String>()
                    val marqueeFactory = SimpleMF<String>(this@IntegralLotteryActivity)
                    t.forEach {
                        list.add("恭喜用户${it.uname}获得${it.integral}积分")
                    }
                    // A single winner is added twice, so the marquee has two entries to flip
                    // between.
                    if(list.size == 1) {
                        list.addAll(list)
                    }
                    marqueeFactory.setData(list)
                    marqueeView?.setMarqueeFactory(marqueeFactory)
                    // An empty result stops flipping rather than leaving an empty marquee running.
                    if (list.isNotEmpty()) {
                        marqueeView?.startFlipping()
                    } else {
                        marqueeView?.stopFlipping()
                    }
                }
            }
            )
    }

    /**
     * Checks that draws remain, starts the spin, and sends a single draw request whose callbacks
     * tell the spinning animator how to stop.
     */
    private fun lottery() {
        mIntegralLotteryRsp?.let {
            try {
                // A null count is read as "0" and shows the out-of-draws tips. A non-numeric count
                // throws, is caught, and the draw goes ahead. With no loaded response the check is
                // skipped and the server decides.
                val lotteryCount = it.lottery_count ?: "0"
                if(Integer.parseInt(lotteryCount) < 1) {
                    showLotteryNumTips()
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Blocks a second draw while one is waiting for its result. The start button is also
        // disabled just below.
        if(lotteryStatus == IntegralLotteryStatus.InLottery) {
            return
        }
        // winningId and the status are reset before the animation starts, so the listener never
        // acts on the previous draw's outcome.
        winningId = null
        lotteryStatus = IntegralLotteryStatus.InLottery
        findViewById<ImageView>(R.id.iv_start)?.let {
            it.isEnabled = false
        }
        startLotteryAnim()
        val params = HashMap<String, Any>()
        params["uid"] = UserMgr.getUid()
        // A draw is not resent: a lost reply may still have taken a draw.
        getApiService().lottery(params).compose(IoMainScheduler())
            .subscribe(object :
                ResultObserver<LotteryRsp>(false) {

                // Stop lets the animator halt once enough laps have passed and the highlight
                // reaches the cell for this prize id.
                override fun success(t: LotteryRsp) {
                    winningId = t.prize_id
                    lotteryStatus = IntegralLotteryStatus.Stop
                }

                // Error code 2 is treated as having no draws left. Any other error shows the
                // server message. StopNow makes the spin halt on its next step.
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    lotteryStatus = IntegralLotteryStatus.StopNow
                    if(code == 2) {
                       showLotteryNumTips()
                    } else {
                       ToastUtil.show(msg)
                    }
                }

            }
            )
    }

    // 旋转动画
    private fun startLotteryAnim() {
        // A new animator is built only when none exists or the previous one is no longer started.
        // Otherwise the running spin carries on.
        if(va == null || va?.isStarted == false) {
            currentRepeatCount = -1
            val index = if(lastSelect < 0) 0 else lastSelect
            // With eight cells the end value is 8 × 220 = 1760. Over 180000 ms that is about one
            // cell every 100 ms, with 220 laps as the most a spin can run.
            val endValue = itemViewMap.size * 220
            va = ValueAnimator.ofInt(index, endValue)
            va?.interpolator = LinearInterpolator()
            // Holds the last value handled. Several frames can yield the same integer, and those
            // repeats are skipped so each cell step is processed once.
            var ref = -1
            va?.addUpdateListener {
                val value = it.animatedValue
                if(value is Int) {
                    if(ref != value) {
                        ref = value
                        (ref % itemViewMap.size).let { selectIndex ->
                            setItemViewsStatus(selectIndex)
                            // For example, starting at cell 3 the values 3, 11, 19, 27 and 35 hit
                            // it, giving counts 0 to 4. Stopping becomes possible from value 35
                            // onward.
                            if(selectIndex == index) {
                                currentRepeatCount++
                            }
                            var isStopAnim = false
                            // After an error the spin halts wherever it is and the highlight is
                            // cleared.
                            if(lotteryStatus == IntegralLotteryStatus.StopNow) {
                                findViewById<ImageView>(R.id.iv_start)?.isEnabled = true
                                lastSelectItem?.changeSelectStatus(false)
                                isStopAnim = true
                            } else if (lotteryStatus == IntegralLotteryStatus.Stop && currentRepeatCount > minRepeatCount) {
                                // With a prize id, the spin keeps going until the highlighted cell
                                // accepts that id. That cell stays highlighted as the result.
                                if(!TextUtils.isEmpty(winningId)) {
                                    if(lastSelectItem?.canWinning(winningId!!) == true) {
                                        isStopAnim = true
                                        var winningIntegral = 0
                                        try {
                                            // A null or non-numeric integral counts as 0, which
                                            // leads to the consolation dialog instead of the
                                            // winning one.
                                            winningIntegral = Integer.parseInt(lastSelectItem?.integralLotteryPrize?.integral ?: "0")
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        // Waits 700 ms with the winning cell highlighted before
                                        // re-enabling start and showing the dialog.
                                        findViewById<TextView>(R.id.tv_page_title)?.postDelayed({
                                            findViewById<ImageView>(R.id.iv_start)?.isEnabled = true
                                            if(winningIntegral > 0) {
                                                showLotteryWinningTips(lastSelectItem?.integralLotteryPrize?.title)
                                            } else {
                                                showLotteryLoseTips()
                                            }
                                        }, 700)
                                    }
                                } else {
                                    // A successful reply without a prize id ends the spin right
                                    // away with no highlight.
                                    findViewById<ImageView>(R.id.iv_start)?.isEnabled = true
                                    lastSelectItem?.changeSelectStatus(false)
                                    isStopAnim = true
                                }
                            }
                            // Every stop reloads the prize list to refresh the remaining count.
                            // Cancelling and then clearing va lets the next startLotteryAnim build
                            // a fresh animator.
                            if(isStopAnim) {
                                getLotteryPrizeList()
                                va?.cancel()
                                va = null
                            }
                        }
                    }
                }
            }
            va?.duration = 180000
            va?.start()
        }
    }

    /**
     * Clears the old cell before highlighting the new one, so only one cell is ever highlighted.
     * It also records the position that the next spin starts from.
     */
    private fun setItemViewsStatus(selectIndex: Int) {
        lastSelectItem?.changeSelectStatus(false)
        lastSelectItem = itemViewMap[selectIndex]
        lastSelectItem?.changeSelectStatus(true)
        lastSelect = selectIndex
    }

    private fun showLotteryWinningTips(title: String?) {
        DialogUtils.showTipsDialog(this, null, "恭喜你抽中了${title}", null, null, false, null, null, R.style.DialogTheme3)
    }

    private fun showLotteryLoseTips() {
        DialogUtils.showTipsDialog(this, null, "差一点就中奖了，请再接再厉！", null, null, false, null, null, R.style.DialogTheme3)
    }

    private fun showLotteryNumTips() {
        val spannableString = SpannableString("你已经没有抽奖次数啦，请完成任务或者用积分兑换抽奖次数")
        val color = ContextCompat.getColor(this, R.color.color_f87953)
        // Colours the two-character "任务" (task) and four-character "积分兑换" (points exchange)
        // phrases with the accent colour. The end offsets are those phrase lengths.
        spannableString.setSpan(ForegroundColorSpan(color), spannableString.indexOf("任务"), spannableString.indexOf("任务") +2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(color), spannableString.indexOf("积分兑换"), spannableString.indexOf("积分兑换") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        DialogUtils.showTipsDialog(this, null, spannableString, null, null, false, null, null, R.style.DialogTheme3)
    }

    /**
     * Cancelling stops the update listener from touching views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        va?.cancel()
        va = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every activity result to the Tencent SDK together with mShareListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mShareListener)
    }

    /**
     * Each callback has an empty body, so completion, error, cancel and warning are all ignored.
     */
    private val mShareListener = object : IUiListener {
        override fun onComplete(response: Any?) {
        }

        override fun onError(uiError: UiError?) {
        }

        override fun onCancel() {
        }

        override fun onWarning(code: Int) {
        }
    }
}
