package com.renvovio.brand.ui.trigger;

import com.renvovio.core.lifecycle.AdContract;

/**
 * A boolean condition evaluated against a list of arguments.
 */
public interface Condition extends AdContract {
    /**
     * Triggers pass the target control as the first argument, followed by the parsed literals from
     * the definition.
     */
    boolean evaluate(Object... args);
}
