/*
 * Concrete class with no body, so request.fyXf leaves it no abstract method to supply.
 */
package com.google.android.gms.games.internal.Mlql;

public final class OP
  implements com.google.android.gms.games.request.fyXf
{}
