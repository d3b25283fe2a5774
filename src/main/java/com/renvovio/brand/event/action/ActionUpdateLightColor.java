/*
 * Script action that configures the effect's light source. read takes an enabled flag and, if it
 * is set, four coordinates, a packed int color and a scale. execute toggles the source and, when
 * enabled, applies the values.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptActionBase;
import com.renvovio.brand.Mlql.script.ScriptContext;

public class ActionUpdateLightColor extends ScriptActionBase {
  private float x;
  private float y;
  private float z;
  private float w;
  private float scale;
  private int color;
  private float intensity;

  @Override
  public final void read(DataInputStream stream) throws Exception {
    enabled = stream.readBoolean();
    if (enabled) {
      x = stream.readFloat();
      y = stream.readFloat();
      z = stream.readFloat();
      w = stream.readFloat();
      // Color is read before scale, so the stream layout after the flag is x, y, z, w, color,
      // scale.
      color = stream.readInt();
      scale = stream.readFloat();
    }
  }

  @Override
  public final byte execute(ScriptContext context) {
    // Skipped entirely when the inherited effect has no light source, so the enabled flag is not
    // applied either.
    if (effect.lightSource != null) {
      effect.lightSource.setActive(enabled);
      if (enabled) {
        effect.lightSource.setX(x);
        effect.lightSource.setY(y);
        effect.lightSource.setZ(z);
        effect.lightSource.setW(w);
        effect.lightSource.setIntensity(intensity);
        effect.lightSource.setColor(color);
        effect.lightSource.setScale(scale);
      }
    }
    return 0;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
