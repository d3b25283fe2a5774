/*
 * Concrete class with no body, so multiplayer.UFi6TH leaves it no abstract method to supply.
 */
package com.google.android.gms.games.internal.Mlql;

public final class NtoWv
  implements com.google.android.gms.games.multiplayer.UFi6TH
{}
