/*
 * Shows a chat with one AI character: it loads the stored history in pages, sends the user's text
 * and polls until the bot's reply arrives. The character and session come in as intent extras, and
 * every request sends the session's chat_id, or an empty string when there is no session. The list
 * draws newest-first from the bottom, so adapter index 0 is the newest message. A sent message is
 * shown at once under a temporary id. After the server accepts it, that id is replaced and the
 * reply is polled every three seconds. The title shows a typing notice while isEntering is true,
 * and leaving the screen marks the newest message as read.
 */
package com.evdanex.qiyou.ui.ai

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUIButton
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evdanex.qiyou.R
import com.evdanex.qiyou.base.BaseCompatActivity
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.ai.BotsChatMessageInfo
import com.evdanex.qiyou.entity.ai.BotsCustomerChatInfo
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.entity.ai.BotsHistoryMessages
import com.evdanex.qiyou.entity.ai.BotsReplayMessage
import com.evdanex.qiyou.entity.ai.ChatSessionInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import com.evdanex.qiyou.util.dialog.DialogUtil
import com.evdanex.qiyou.util.dialog.ToastUtil
import com.evdanex.qiyou.widget.EmptyView

class AiChatListActivity : BaseCompatActivity() {

    /**
     * Null when the extra is missing or of another type; it supplies the title and is handed to
     * the adapter.
     */
    private var botsCustomerInfo: BotsCustomerInfo? = null
    /**
     * Only chat_id is read from this.
     */
    private var sessionInfo: ChatSessionInfo? = null
    /**
     * Kept separately from the RecyclerView's own adapter so that the paging and send code can
     * read and update its data list.
     */
    private var adapter: AiChatListAdapter? = null
    /**
     * Read only by updateEnterStatus, which switches the title between the typing notice and the
     * character name.
     */
    private var isEntering = false

    companion object {
        /**
         * Both objects travel as Serializable extras under the keys that initView reads back; with
         * a null context nothing is started.
         */
        fun start(context: Context?, botsCustomerInfo: BotsCustomerInfo,sessionInfo: ChatSessionInfo?) {
            val intent = Intent(context, AiChatListActivity::class.java)
            intent.putExtra("botsCustomerInfo", botsCustomerInfo)
            intent.putExtra("sessionInfo", sessionInfo)
            context?.startActivity(intent)
        }
    }

    override fun getRes(): Int {
        return R.layout.activity_ai_chat_list
    }

    override fun initView() {
        // The safe cast gives null instead of throwing when the extra is absent or has another
        // type.
        botsCustomerInfo = intent.getSerializableExtra("botsCustomerInfo") as? BotsCustomerInfo
        sessionInfo = intent.getSerializableExtra("sessionInfo") as? ChatSessionInfo

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // 标题显示AI角色名，对方输入时显示正在输入
        findViewById<TextView>(R.id.tv_page_title).apply {
            text = botsCustomerInfo?.name
        }
        // 设置右侧讨论区
        findViewById<TextView>(R.id.tv_right).apply {
            text = "讨论区"
            setTextColor(ContextCompat.getColor(this@AiChatListActivity, R.color.color_46))
            setOnClickListener {
                botsCustomerInfo?.let { AiChatDiscussionAreaActivity.start(context,it) }
            }
        }
        // Pulling loads the next older page, because getAIChatMessageHistory pages from the last
        // adapter entry.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setOnRefreshListener {
                getAIChatMessageHistory()
            }
        }
        findViewById<RecyclerView>(R.id.recycler).apply {
            // reverseLayout is true, so position 0 is drawn at the bottom and scrolling to
            // position 0 shows the newest message.
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true)
            // Inside apply, the assignment sets the RecyclerView's adapter, and also copies the
            // same instance into the activity field.
            adapter = AiChatListAdapter(botsCustomerInfo,UserMgr.getUser()).apply {
                setEmptyView(EmptyView(this@AiChatListActivity).setNoData())
            }.also { this@AiChatListActivity.adapter = it }
        }
        findViewById<QMUIButton>(R.id.bt_send).apply {
            setOnClickListener {
                sendMessage()
            }
        }
    }

    override fun initData() {
        super.initData()
        // 获取聊天历史
        getAIChatMessageHistory()
    }

    /**
     * The argument has three states: true scrolls smoothly, false jumps at once, and null leaves
     * the position alone.
     */
    private fun scrollToBottom(isShowAnimation: Boolean? = true) {
        isShowAnimation?.let {
            if (it) {
                findViewById<RecyclerView>(R.id.recycler)?.smoothScrollToPosition(0)
            } else {
                findViewById<RecyclerView>(R.id.recycler)?.layoutManager?.scrollToPosition(0)
            }
        }
    }

    // 对方输入中时标题显示正在输入，否则显示角色名
    private fun updateEnterStatus() {
        findViewById<TextView>(R.id.tv_page_title)?.apply {
            text = if (isEntering) "对方正在输入……" else botsCustomerInfo?.name
        }
    }

    /**
     * 获取历史聊天消息
     */
    private fun getAIChatMessageHistory() {
        val uid = UserMgr.getUid()
        // Because the list is newest-first, its last entry is the oldest loaded message. On the
        // first load the list is empty, so no next_msg_id is sent.
        val index = adapter?.data?.takeIf { it.isNotEmpty() }?.last()?.messageId
        val map = HashMap<String, Any>()
        map["uid"] = uid
        map["chat_id"] = sessionInfo?.chat_id ?: ""
        if (!index.isNullOrEmpty()) map["next_msg_id"] = index
        map["limit"] = 20
        getApiService().getAIChatMessageHistory(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<BotsHistoryMessages>() {
                override fun success(t: BotsHistoryMessages) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    // Refresh stays enabled only when a full page of 20 came back. For example, 12
                    // messages turn it off, since no older page is expected.
                    if (!t.messages.isNullOrEmpty() && t.messages.size >= 20) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)
                    }
                    // The first page (no index) passes false, so the list jumps to the newest
                    // message. Later pages pass null so the view does not move, and they are
                    // appended at the end, which is the top of the screen.
                    showMessage(t.messages,if (index.isNullOrEmpty()) false else null,false)
                    // The empty view is hidden after 300 ms whatever the result held.
                    findViewById<RecyclerView>(R.id.recycler)?.postDelayed({
                        findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                    }, 300)
                }

                // On failure the refresh spinner stops and the empty view is hidden, but whether
                // refresh is enabled is left unchanged.
                override fun error(msg: String, code: Int) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                }
            })
    }

    /**
     * 标记消息为已读
     */
    private fun readMessage() {
        // The request is sent only when the first adapter entry (the newest message) has a
        // non-empty id. The result is ignored either way.
        val messageId = adapter?.data?.firstOrNull()?.messageId
        if (!messageId.isNullOrEmpty()) {
            val uid = UserMgr.getUid()
            val map = HashMap<String, Any>()
            map["uid"] = uid
            map["chat_id"] = sessionInfo?.chat_id ?: ""
            map["msg_id"] = messageId
            getApiService().readAiChatMessage(map)
                .compose(IoMainScheduler())
                .retryWhen(RetryWithDelay(2, 300))
                .subscribe(object : ResultObserver<NULL>() {
                    override fun success(t: NULL) {
                    }

                    override fun error(msg: String, code: Int) {
                    }
                })
        }
    }

    /**
     * 显示历史消息
     * @param messages 消息列表
     */
    private fun showMessage(messages: List<BotsChatMessageInfo>?,isShowAnimation: Boolean? = true,isAddFirst : Boolean = false) {
        // A null or empty list adds nothing, but the delayed scroll and title update below still
        // run.
        messages?.takeIf { it.isNotEmpty() }?.let { list ->
            val chatList = ArrayList<BotsCustomerChatInfo>()
            list.forEach {
                // A message is the user's own only when its sender is exactly "user". Own messages
                // get sendStatus 1, and all others get 0.
                val isSelf = it.from == "user"
                chatList.add(
                    BotsCustomerChatInfo(isSelf).apply {
                        content = it.msg
                        messageId = it.id
                        sendStatus = if (isSelf) 1 else 0
                    }
                )
            }
            // With isAddFirst the items go in from index 0 in list order, so the list's first
            // element becomes the newest row; otherwise they are appended as older history.
            if (isAddFirst) adapter?.addData(0, chatList) else adapter?.addData(chatList)
        }
        // The 200 ms delay lets the new rows lay out before scrolling. Only replies (isAddFirst)
        // clear the typing title.
        findViewById<RecyclerView>(R.id.recycler)?.postDelayed({
            scrollToBottom(isShowAnimation)
            if (isAddFirst) {
                isEntering = false // 收到回复后，标题恢复为角色名
                updateEnterStatus()
            }
        },200)
    }

    /**
     * 发送文本消息
     */
    private fun sendMessage() {
        // A user who is not logged in gets the login dialog, and nothing is added or sent.
        if (!UserMgr.isLogin()) {
            DialogUtil.showGotoLoginActivity(activity)
            return
        }
        // The text is trimmed, so input made only of spaces counts as empty.
        val edit = findViewById<AppCompatEditText>(R.id.et_comment)?.text.toString().trim()
        if (edit.isEmpty()) {
            ToastUtil.show("还没输入内容呢")
            return
        }
        val map = HashMap<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["chat_id"] = sessionInfo?.chat_id ?: ""
        map["content"] = edit
        // 先显示消息
        val messageId = "${System.currentTimeMillis()}"
        // 显示消息
        adapter?.let {
            val displayMessage = BotsCustomerChatInfo(true).apply {
                content = edit
                this.messageId = messageId
            }
            // Index 0 places the user's own message at the bottom, as the newest row.
            it.addData(0, displayMessage)
        }
        // This stays true until a bot reply is shown through showMessage with isAddFirst set, or
        // the send fails or gives no id to poll with.
        isEntering = true // 标题显示对方正在输入
        updateEnterStatus()

        scrollToBottom()
        // The field is cleared before the request; the text already sits in the map.
        findViewById<AppCompatEditText>(R.id.et_comment)?.setText(null)
        getApiService().sendCustomerChatMessage(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<BotsReplayMessage>() {
                override fun success(t: BotsReplayMessage) {
                    val data = adapter?.data
                    if (data.isNullOrEmpty()) return
                    // The id of the first returned message replaces the temporary id, and it
                    // becomes the starting point for polling.
                    val replayId = t.messages.first()?.id
                    // A linear search finds the row that still carries the temporary id; it stops
                    // at the first match.
                    for ((index, message) in data.withIndex()) {
                        if (message.messageId == messageId) {
                            replayId?.takeIf { it.isNotEmpty() }?.let {
                                message.messageId = it
                                // 轮询机器人回复
                                getAiChatReplayMessageList(it)
                            } ?: run {
                                // 没有回复可等：标题不再显示对方正在输入
                                isEntering = false
                                updateEnterStatus()
                            }
                            // Status 1 marks the row as sent, and the error path uses -1 for
                            // failed; notifyItemChanged redraws just that row.
                            message.sendStatus = 1
                            adapter?.notifyItemChanged(index)
                            break
                        }
                    }
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // A failed send resets the title and marks the matching row as failed; the
                    // text is not put back in the input field.
                    dismissProgress()
                    isEntering = false
                    updateEnterStatus()
                    val data = adapter?.data
                    if (data.isNullOrEmpty()) return
                    for ((index, message) in data.withIndex()) {
                        if (message.messageId == messageId) {
                            message.sendStatus = -1
                            adapter?.notifyItemChanged(index)
                            break
                        }
                    }
                }
            })
    }

    /**
     * 获取机器人回复消息
     * @param messageId 消息ID
     */
    private fun getAiChatReplayMessageList(messageId: String?){
        val uid = UserMgr.getUid()
        val map = HashMap<String, Any>()
        map["uid"] = uid
        map["chat_id"] = sessionInfo?.chat_id ?: ""
        // The poll asks for messages after the reply id, with an offset of 100.
        map["next_msg_id"] = messageId ?: ""
        map["offset"] = 100
        getApiService().getAiChatReplayMessageList(map)
            .compose(IoMainScheduler())
            .subscribe(object : ResultObserver<BotsHistoryMessages>() {
                override fun success(t: BotsHistoryMessages) {
                    if(!t.messages.isNullOrEmpty()) {
                        // The reply list is reversed, so its last element lands at index 0, the
                        // bottom. Passing isAddFirst as true also clears the typing title.
                        showMessage(t.messages.asReversed(),true,true)
                    } else {
                        // 没有回复就稍后再查，直到页面销毁
                        findViewById<RecyclerView>(R.id.recycler)?.postDelayed({
                            // Polling runs again every 3 s until a non-empty list arrives or the
                            // activity is destroyed; this call has no retryWhen of its own.
                            if (!isDestroyed) getAiChatReplayMessageList(messageId)
                        },3_000L)
                    }
                }

                override fun error(msg: String, code: Int) {
                    // 出错后稍后重试
                    findViewById<RecyclerView>(R.id.recycler)?.postDelayed({
                        // Errors use the same 3 s loop, so a server that keeps failing is polled
                        // for as long as the screen lives.
                        if (!isDestroyed) getAiChatReplayMessageList(messageId)
                    },3_000L)
                }
            })
    }

    /**
     * readMessage runs after super.onDestroy, and its result is ignored.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 标记消息为已读
        readMessage()
    }

}
