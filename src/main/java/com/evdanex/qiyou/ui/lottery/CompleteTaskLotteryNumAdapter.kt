/*
 * Binds each TaskLotteryInfo row of item_recy_task_lottery, showing the task name, a fixed "+1"
 * reward and an action label whose selected state and text come from the task's status and type.
 */
package com.evdanex.qiyou.ui.lottery

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.lottery.TaskLotteryInfo

class CompleteTaskLotteryNumAdapter :
    BaseQuickAdapter<TaskLotteryInfo, BaseViewHolder>(R.layout.item_recy_task_lottery) {
    override fun convert(holder: BaseViewHolder, item: TaskLotteryInfo) {
        val tvAction = holder.getView<TextView>(R.id.tv_action)
        holder.setText(R.id.tv_task_name, item.name)
        holder.setText(com.youka1.cc.R.id.tv_integral, "+1")
        // Status "1" marks the task as done for today, so the action is unselected; any other
        // status selects it and picks the label from type, where type "1" is the share task.
        if (item.status == "1") {
            tvAction.isSelected = false
            tvAction.text = "明天继续"
        } else {
            tvAction.isSelected = true
            if (item.type == "1") {
                tvAction.text = "分享"
            } else {
                tvAction.text = "去完成"
            }
        }
    }
}
