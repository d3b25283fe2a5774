/*
 * Empty final class with no fields, methods, constructors, or supertypes besides Object.
 */
package com.google.android.gms.games.internal.Mlql;

public final class jwNJXwX
{
}
