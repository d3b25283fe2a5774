/*
 * Script action that configures the effect's light from stream data. read takes an enabled flag
 * and, only when it is set, intensity, color, position and attenuation. execute switches the light
 * on or off and, when on, pushes all of those values.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptActionBase;
import com.renvovio.brand.Mlql.script.ScriptContext;

public class ActionUpdateLight extends ScriptActionBase {
  private float intensity;
  private float posX;
  private float posY;
  private float posZ;
  private byte r;
  private byte g;
  private byte b;
  private float falloff;
  private float radius;

  @Override
  public final byte execute(ScriptContext context) {
    // Does nothing at all, not even the on or off switch, when the inherited effect has no light.
    if (effect.light != null) {
      effect.light.setActive(enabled);
      if (enabled) {
        effect.light.setIntensity(intensity);
        // Masking turns the signed bytes back into 0 to 255, so a stored byte of -1 becomes 255.
        effect.light.setColor(r & 0xFF, g & 0xFF, b & 0xFF);
        effect.light.setPosX(posX);
        effect.light.setPosY(posY);
        effect.light.setPosZ(posZ);
        effect.light.setAttenuation(falloff, radius);
      }
    }
    return 0;
  }

  @Override
  public final void read(DataInputStream stream) throws Exception {
    enabled = stream.readBoolean();
    // A false flag consumes no further bytes, and the earlier field values stay as they were. In
    // the stream, the color bytes sit between intensity and the position.
    if (enabled) {
      intensity = stream.readFloat();
      r = stream.readByte();
      g = stream.readByte();
      b = stream.readByte();
      posX = stream.readFloat();
      posY = stream.readFloat();
      posZ = stream.readFloat();
      falloff = stream.readFloat();
      radius = stream.readFloat();
    }
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
