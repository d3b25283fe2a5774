/*
 * One method; callers pass the result code, the id and their own data object.
 */
package com.renvovio.common.callback;

/**
 * Receives the result of a payment or an ad: a result code, the item or action id, and the
 * caller's own object.
 */
public interface ActionHandler
{
    void handle(int code, int id, Object data);
}
