/*
 * Extends AppEntity with task-ladder progress fields received as strings: the claim state, tasks
 * completed, total tasks and total obtainable points. Two helpers turn the completed and total
 * counts into ints, falling back to 0 on anything unparsable, so views can do arithmetic without
 * their own checks.
 */
package com.evdanex.qiyou.entity;

import com.evdanex.qiyou.room.entity.AppEntity;

public class TaskInfo extends AppEntity {

    /**
     * 领取状态
     * 0 没有可领取的奖励
     * 1  可领取
     * 2 已领取
     */
    private String is_get_integral;

    /**
     * 完成任务，共多少个
     */
    private String complete_ladder_level;

    /**
     * 总共 多少任务
     */
    private String sum_ladder_level;

    /**
     * 一共可获得 多少积分
     */
    private String sum_ladder_integral;

    /**
     * Returns the stored state string unchanged, with no parsing or range check.
     */
    public String getIs_get_integral() {
        return is_get_integral;
    }

    public void setIs_get_integral(String is_get_integral) {
        this.is_get_integral = is_get_integral;
    }

    public String getComplete_ladder_level() {
        return complete_ladder_level;
    }

    public void setComplete_ladder_level(String complete_ladder_level) {
        this.complete_ladder_level = complete_ladder_level;
    }

    public String getSum_ladder_level() {
        return sum_ladder_level;
    }

    public void setSum_ladder_level(String sum_ladder_level) {
        this.sum_ladder_level = sum_ladder_level;
    }

    public String getSum_ladder_integral() {
        return sum_ladder_integral;
    }

    public void setSum_ladder_integral(String sum_ladder_integral) {
        this.sum_ladder_integral = sum_ladder_integral;
    }

    /**
     * Parses complete_ladder_level on every call. Null, empty, non-numeric or out-of-range text
     * gives 0 and prints the stack trace, so "5" gives 5 but "5.0" gives 0.
     */
    public int getCompleteLadderLevel() {
        int completeLadderLevel;
        try {
            completeLadderLevel = Integer.parseInt(complete_ladder_level);
        } catch (Exception e) {
            completeLadderLevel = 0;
            e.printStackTrace();
        }
        return completeLadderLevel;
    }


    /**
     * Parses the total the same way as getCompleteLadderLevel. A result of 0 may be a real zero or
     * a failed parse, so a caller dividing completed by total must check for zero first.
     */
    public int getSumLadderLevel() {
        int sumLadderLevel;
        try {
            sumLadderLevel = Integer.parseInt(sum_ladder_level);
        } catch (Exception e) {
            sumLadderLevel = 0;
            e.printStackTrace();
        }
        return sumLadderLevel;
    }
}
