/*
 * Holds only chat_id and is Serializable, so it can travel in an Intent.
 */
package com.evdanex.qiyou.entity.ai;

import java.io.Serializable;

/**
 * 和AI角色的会话。
 */
public class ChatSessionInfo implements Serializable {
    public String chat_id;
}
