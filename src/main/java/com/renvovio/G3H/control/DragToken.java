package com.renvovio.G3H.control;

/**
 * 拖拽事件令牌。
 */
public final class DragToken extends Token {}
