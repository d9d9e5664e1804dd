package com.elririo.eshop.api.bean;

import java.io.Serializable;

/**
 * Every answer of the shop's server: a result code, a message and the data.
 */
public class BaseEntity<T> implements Serializable {

    /**
     * 请求成功
     */
    public static final int RESULT_SUCCESS = 1;

    /**
     * 登录失效，需要重新登录
     */
    public static final int RESULT_RE_LOGIN = -1;

    private int result;

    private String message;

    private T data;

    public boolean isSuccess() {
        return result == RESULT_SUCCESS;
    }

    public boolean needReLogin() {
        return result == RESULT_RE_LOGIN;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
