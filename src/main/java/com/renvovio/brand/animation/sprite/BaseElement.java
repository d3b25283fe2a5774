/*
 * Abstract base for sprite frames that adds nothing to OwnedBase.
 */
package com.renvovio.brand.animation.sprite;

public abstract class BaseElement extends OwnedBase {
}
