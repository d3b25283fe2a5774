/*
 * Marker interface that declares nothing beyond AdContract and only gives that contract a name in
 * this package.
 */
package com.renvovio.black.consumerism;

import com.renvovio.core.lifecycle.AdContract;

public interface AppContract extends AdContract
{
}
