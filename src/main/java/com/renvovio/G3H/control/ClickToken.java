package com.renvovio.G3H.control;

/**
 * 点击事件令牌。
 */
public final class ClickToken extends Token {}
