/*
 * Gson fills these fields by reflection, so there are no setters. A reply without code leaves it
 * at 0, which ResultCallback counts as success when data is present.
 */
package com.evdanex.qiyou.http.result;

/**
 * 接口统一返回：code 为 0 表示成功，data 为数据，失败时 msg 为提示。
 * state 是部分接口带的登录状态，code 102 表示登录已失效。
 */
public class ResultEntity<T> {
    private int code;
    private String msg;
    private T data;
    private State state;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public State getState() {
        return state;
    }

    /**
     * 登录状态
     */
    public static class State {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
