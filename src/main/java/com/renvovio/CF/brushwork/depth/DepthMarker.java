/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvovio.CF.brushwork.depth;

public final class DepthMarker {
}
