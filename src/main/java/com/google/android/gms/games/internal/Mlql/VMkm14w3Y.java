/*
 * Concrete class with no body, so event.fyXf leaves it no abstract method to supply.
 */
package com.google.android.gms.games.internal.Mlql;

public final class VMkm14w3Y
  implements com.google.android.gms.games.event.fyXf
{}
