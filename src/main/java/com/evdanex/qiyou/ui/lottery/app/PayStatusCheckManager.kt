/*
 * Polls the server every 3 seconds for the payment status of app-lottery orders and posts an
 * AppLotteryPayEvent with the outcome. One lazily created instance holds the set of orders still
 * being polled and the pending retry Runnables. startCheckPayStatus adds an order and sends the
 * first query. Each unpaid or failed reply schedules the next query on the main-thread handler,
 * while a paid reply or reaching the limit removes the order and posts an event. cancelQuery and
 * logout empty the set so each chain ends at its next check, and logout also removes pending
 * callbacks.
 */
package com.evdanex.qiyou.ui.lottery.app

import android.os.Handler
import android.os.Looper
import com.evdanex.qiyou.entity.Events.AppLotteryPayEvent
import com.evdanex.qiyou.entity.lottery.PayStatusInfo
import com.evdanex.qiyou.ext.getApiService
import com.evdanex.qiyou.http.retrofit.ResultObserver
import com.evdanex.qiyou.http.retrofit.scheduler.IoMainScheduler
import com.evdanex.qiyou.http.retrofit.scheduler.RetryWithDelay
import com.evdanex.qiyou.util.UserMgr
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so getInstance() is the only way to obtain the shared instance.
 */
class PayStatusCheckManager private constructor() {

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first calls get the same instance.
         */
        private val manager: PayStatusCheckManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PayStatusCheckManager()
        }

        @JvmStatic
        fun getInstance() = manager
    }

    /**
     * Orders being polled. An order leaves it when it is paid or reaches the limit; cancelQuery
     * empties it, and polling then stops at each order's next scheduled check.
     */
    private val checkingOrders = mutableSetOf<String>()

    // 等待检测支付状态的订单Map
    private val payStatusCheckRunnableMap: MutableMap<String, Runnable> = mutableMapOf()

    // 延时处理
    private val handler = Handler(Looper.getMainLooper())

    // 检测支付状态的最多次数
    private val checkCount = 100

    // 检测支付状态的间隔（单位：毫秒）
    private val checkInterval = 3000L

    // 开始检测支付状态
    fun startCheckPayStatus(orderId: String?) {
        // Null or empty ids start nothing.
        if (orderId.isNullOrEmpty()) {
            return
        }
        checkingOrders.add(orderId)
        checkPayStatus(orderId)
    }

    // 关闭检测支付状态
    fun cancelQuery() {
        // Posted runnables are left in place; they still fire and then stop at the membership
        // check, and a reply already in flight may schedule one more such runnable.
        checkingOrders.clear()
    }

    /**
     * 检测支付状态
     */
    private fun checkPayStatus(orderId: String, reCount: Int = 0) {
        // This check is what ends a chain once its order has left the set.
        if (orderId !in checkingOrders) {
            return
        }
        val map = hashMapOf<String, Any>()
        map["uid"] = UserMgr.getUid()
        map["order_id"] = orderId
        getApiService()
            .queryOrderStatus(map)
            .compose(IoMainScheduler())
            .retryWhen(RetryWithDelay(2, 300))
            .subscribe(object : ResultObserver<PayStatusInfo>() {
                override fun success(t: PayStatusInfo) {
                    // Only status "1" counts as paid; any other value is treated as still pending,
                    // and the paid event carries the apps returned with it.
                    if (t.status == "1") {
                        // 支付成功
                        checkingOrders.remove(orderId)
                        EventBus.getDefault().post(AppLotteryPayEvent(orderId, true, t.apps))
                    } else {
                        // 未支付（支付中）
                        if (reCount >= checkCount) {
                            // 重新检测支付结果的次数已达到最大
                            checkingOrders.remove(orderId)
                            // 发送支付失败Event
                            EventBus.getDefault().post(AppLotteryPayEvent(orderId, false))
                        } else {
                            // 重新请求查询支付结果
                            val runnable = Runnable {
                                // Removes its own entry before querying again, so the map holds
                                // only runnables that are still waiting.
                                payStatusCheckRunnableMap.remove(orderId)
                                checkPayStatus(orderId, reCount + 1)
                            }
                            // Keyed by order id, so a newer runnable for the same order replaces
                            // the older entry.
                            payStatusCheckRunnableMap[orderId] = runnable
                            handler.postDelayed(runnable, checkInterval)
                        }
                    }
                }

                override fun error(msg: String, code: Int) {
                    super.error(msg, code)
                    // Errors, which come after RetryWithDelay's own retries, count toward the same
                    // limit as unpaid replies.
                    if (reCount >= checkCount) {
                        // 重新检测支付结果的次数已达到最大
                        checkingOrders.remove(orderId)
                        // 发送支付失败Event
                        EventBus.getDefault().post(AppLotteryPayEvent(orderId, false))
                    } else {
                        // 重新请求查询支付结果
                        val runnable = Runnable {
                            payStatusCheckRunnableMap.remove(orderId)
                            checkPayStatus(orderId, reCount + 1)
                        }
                        payStatusCheckRunnableMap[orderId] = runnable
                        handler.postDelayed(runnable, checkInterval)
                    }
                }
            })
    }

    fun logout() {
        // 停止查询：正在进行的那次返回后也不再继续
        checkingOrders.clear()
        if (payStatusCheckRunnableMap.isNotEmpty()) {
            payStatusCheckRunnableMap.forEach {
                try {
                    handler.removeCallbacks(it.value)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Emptied after removal, so the map holds no runnables that were already cancelled.
            payStatusCheckRunnableMap.clear()
        }
    }
}
