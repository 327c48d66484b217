/*
 * Wraps one page of messages as a list of BotsChatMessageInfo.
 */
package com.evdanex.qiyou.entity.ai;

import java.util.List;

/**
 * 一页聊天消息。
 */
public class BotsHistoryMessages {
    public List<BotsChatMessageInfo> messages;
}
