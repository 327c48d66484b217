/*
 * Binds daily task rows: the name, the integral reward, the completed/total count, and an action
 * button whose label depends on completion and task type.
 */
package com.evdanex.qiyou.ui.task

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.evdanex.qiyou.R
import com.evdanex.qiyou.entity.TaskDailyInfo

class TaskDailyAdapter : BaseQuickAdapter<TaskDailyInfo, BaseViewHolder>(R.layout.item_recy_task_daily) {


    override fun convert(holder: BaseViewHolder, item: TaskDailyInfo) {
        val tv_action = holder.getView<TextView>(R.id.tv_action)
        holder.setText(com.youka1.cc.R.id.tv_game_name, item.name)
        holder.setText(com.youka1.cc.R.id.tv_integral, "+${item.integral}")
        holder.setText(R.id.tv_task_schedule, "${item.complete_count}/${item.task_count}")

        // Only is_complete == 1 deselects the button and shows "continue tomorrow". Every other
        // value selects the button and labels it by type.
        if (item.is_complete == 1) {
            tv_action.isSelected = false
            tv_action.text = "明天继续"
        } else {
            tv_action.isSelected = true
            // Types 8, 9, 5, 6 and 4 map to watch, share, sign in, invite and post. Any other type
            // shows "下载".
            when(item.type){
                "8"-> tv_action.text = "观看"
                "9"-> tv_action.text = "分享"
                "5"-> tv_action.text = "签到"
                "6"-> tv_action.text = "邀请"
                "4"-> tv_action.text = "发布"
                else -> tv_action.text = "下载"
            }
        }
    }


}
