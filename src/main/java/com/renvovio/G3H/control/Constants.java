/*
 * Empty final class that declares no members.
 */
package com.renvovio.G3H.control;

public final class Constants {}
