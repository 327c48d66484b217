/*
 * type is a string code; title and content are plain strings.
 */
package com.evdanex.qiyou.entity.message;

/**
 * 系统消息。type 11>有详情页。
 */
public class SystemMessage {
    public String type;
    public String title;
    public String content;
}
