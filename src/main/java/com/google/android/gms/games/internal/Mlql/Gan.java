/*
 * Concrete class with no body, so games.UFi6TH leaves it no abstract method to supply.
 */
package com.google.android.gms.games.internal.Mlql;

public final class Gan
  implements com.google.android.gms.games.UFi6TH
{}
