package com.renvovio.G3H.control;

/**
 * 事件令牌基类，用于向外部分发事件时作为事件参数。
 */
public class Token {

    /**无附加数据时使用的公共实例*/
    public static final Token INSTANCE = new Token();
}
