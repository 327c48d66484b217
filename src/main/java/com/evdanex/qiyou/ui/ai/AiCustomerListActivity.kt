/*
 * Lists the AI bots the user can chat with and opens a chat with one of them. initData loads the
 * bot list, and every onResume reloads the coin balance shown in tv_ka_coin. Tapping a row's start
 * button creates a session on the server and, on success, opens AiChatListActivity with the bot
 * and that session. Two empty views share the work. The layout's empty_view covers the first load
 * and offers a retry. The adapter's own EmptyView shows whenever the adapter holds no items.
 */
package com.evdanex.qiyou.ui.ai

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.entity.ai.ChatSessionInfo
import com.evdanex.qiyou.entity.ai.KaCoinBalance
import com.evdanex.qiyou.ext.apiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.widget.EmptyView

class AiCustomerListActivity : BaseCompatActivity() {
    
    override fun getRes(): Int {
        return R.layout.activity_ai_customer_list
    }
    
    /**
     * Created in initView; the list callback writes through ?. so a missing adapter just drops the
     * data.
     */
    private var adapter: AiCustomerListAdapter? = null
    
    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_page_title).text = "AI\u5973\u53cb"
        
        // A retry from the empty view reruns the same list request.
        findViewById<EmptyView>(R.id.empty_view)?.setLoadListener { getAIBotList() }
        findViewById<QMUILinearLayout>(R.id.layout_ka_coin).setOnClickListener {
            // Any exception while showing the recharge dialog is printed rather than propagating
            // out of the click.
            try {
                RechargeKaCoinFragment.instance().show(supportFragmentManager, "RechargeKaCoinFragment")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = AiCustomerListAdapter().apply {
            // This adapter-level view is shown by the adapter whenever its data is empty, separate
            // from the layout's empty_view overlay.
            setEmptyView(EmptyView(this@AiCustomerListActivity).setNoData())
            addChildClickViewIds(R.id.bt_start)
            // The position comes from the adapter, so getItem maps the tapped start button to its
            // bot.
            setOnItemChildClickListener { _, _, position -> createChat(getItem(position)) }
        }
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }
    
    override fun initData() {
        super.initData()
        getAIBotList()
    }
    
    override fun onResume() {
        super.onResume()
        // Refreshing here rather than once in initData picks up balance changes each time the
        // screen returns to the foreground.
        getKaCoinBalance()
    }
    
    private fun getAIBotList() {
        apiService.getAIBotList(hashMapOf<String, Any>("uid" to UserMgr.getUid()))
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<List<BotsCustomerInfo>>() {
                override fun success(t: List<BotsCustomerInfo>) {
                    // setNewInstance replaces the list with a mutable copy; an empty result lets
                    // the adapter's no-data view show.
                    adapter?.setNewInstance(t.toMutableList())
                    
                    findViewById<EmptyView>(R.id.empty_view)?.let {
                        // The overlay is hidden after any success, which keeps later errors from
                        // reaching setLoadFail below.
                        it.visibility = View.GONE
                    }
                }
                
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    findViewById<EmptyView>(R.id.empty_view)?.let {
                        // Only a still-visible overlay switches to the failure state, so a failed
                        // reload after an earlier success leaves the loaded list on screen.
                        if (it.visibility == View.VISIBLE) it.setLoadFail()
                    }
                }
            })
    }
    
    private fun getKaCoinBalance() {
        apiService.getKaCoinBalance(hashMapOf<String, Any>("uid" to UserMgr.getUid()))
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<KaCoinBalance>() {
                override fun success(t: KaCoinBalance) {
                    // There is no error override, so a failed fetch leaves the previously shown
                    // balance in place.
                    findViewById<TextView>(R.id.tv_ka_coin)?.text = t.coin
                }
            })
    }
    
    private fun createChat(item: BotsCustomerInfo) {
        // The progress indicator is dismissed in both the success and error callbacks below.
        showProgress()
        apiService.createCustomerChat(hashMapOf<String, Any>("uid" to UserMgr.getUid(), "bot_id" to item.id))
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<ChatSessionInfo>() {
                override fun success(t: ChatSessionInfo) {
                    dismissProgress()
                    AiChatListActivity.start(this@AiCustomerListActivity, item, t)
                }
                
                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    dismissProgress()
                }
            })
    }
}
