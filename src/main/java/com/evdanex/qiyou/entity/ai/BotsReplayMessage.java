/*
 * Same shape as BotsHistoryMessages: a single list of messages.
 */
package com.evdanex.qiyou.entity.ai;

import java.util.List;

/**
 * 发送消息的结果，第一条是刚发出的消息。
 */
public class BotsReplayMessage {
    public List<BotsChatMessageInfo> messages;
}
