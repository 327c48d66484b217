/*
 * Chat list row whose fixed question or answer flag picks one of two item types for a multi-type
 * adapter.
 */
package com.evdanex.qiyou.entity.ai;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 聊天列表的一行：自己的提问或AI的回答。
 */
public class BotsCustomerChatInfo implements MultiItemEntity {
    public static final int TYPE_QUESTIONS = 1;
    public static final int TYPE_ANSWER = 2;

    /**
     * Final and set only in the constructor, so a row never switches between question and answer.
     */
    private final boolean isQuestions;
    public String content;
    public String messageId;
    public int sendStatus; // 0>发送中 1>已发送 -1>发送失败

    public BotsCustomerChatInfo(boolean isQuestions) {
        this.isQuestions = isQuestions;
    }

    public boolean isQuestions() {
        return isQuestions;
    }

    @Override
    public int getItemType() {
        return isQuestions ? TYPE_QUESTIONS : TYPE_ANSWER;
    }
}
