/*
 * One message holding id, text and sender tag, all as strings.
 */
package com.evdanex.qiyou.entity.ai;

/**
 * 一条聊天消息。from 为 "user" 时是自己发的。
 */
public class BotsChatMessageInfo {
    public String id;
    public String msg;
    public String from;
}
