package com.renvovio.black.consumerism;

import com.renvovio.core.contract.AdContract;

/**
 * Declares nothing beyond AdContract.
 */
public interface AppContract extends AdContract
{
}
