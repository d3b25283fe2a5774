/*
 * Concrete class with no body, so games.NtoWv leaves it no abstract method to supply.
 */
package com.google.android.gms.games.internal.Mlql;

public final class hw7yui00BB
  implements com.google.android.gms.games.NtoWv
{}
