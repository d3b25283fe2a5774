package com.renvovio.brand.Mlql.script;

/**
 * Invoked by ScriptPlayer.start whenever a passing step's actions are handed over to run.
 */
public abstract interface ScriptListener  {
  public abstract void onFinish();
}
