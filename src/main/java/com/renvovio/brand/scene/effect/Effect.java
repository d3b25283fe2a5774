/*
 * The base for scripted effects. readEffects builds an array from a stream in which each entry is
 * a type byte followed by that subclass's own record, and apply runs one effect from a source
 * actor onto a target actor.
 */
package com.renvovio.brand.scene.effect;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.ScriptNode;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public abstract class Effect extends ScriptNode implements Executable {
    
    /** 按类型标记依次读取效果；数量不大于0时返回null */
    public static Effect[] readEffects(final DataInputStream dis) throws Exception {
        // A count of 0 or less returns null rather than an empty array, so callers have to check
        // for null.
        final int amount = dis.readInt();
        final Effect[] pool;
        if (amount > 0) {
            pool = new Effect[amount];
            for (int i = 0; i < amount; i++) {
                final byte flag = dis.readByte();
                // Type bytes 0 to 4 select TargetSelect, Buff, RemoveBuff, Damage and AddState,
                // and the bytes that follow must match the chosen subclass's read.
                switch (flag) {
                case 0: pool[i] = new TargetSelectEffect(); break;
                case 1: pool[i] = new BuffEffect();         break;
                case 2: pool[i] = new RemoveBuffEffect();   break;
                case 3: pool[i] = new DamageEffect();       break;
                case 4: pool[i] = new AddStateEffect();     break;
                default: break;
                }
                pool[i].read(dis);
            }
        } else {
            pool = null;
        }
        
        return pool;
    }

    public abstract void apply(SpriteActor source, SpriteActor actor);
    
}
