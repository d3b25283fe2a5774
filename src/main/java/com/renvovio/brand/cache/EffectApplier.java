/*
 * Writes a skill effect's attribute curves into the target it has hit. For each curve in the
 * effect's data, the target's unified custom data slot named by the curve's attribute id is
 * replaced by ScriptOps.evaluateOp, which combines the curve's scale, the slot's old value and the
 * curve evaluated at the effect's skill level.
 */
package com.renvovio.brand.cache;

import com.renvovio.brand.Mlql.item.AttributeCurve;
import com.renvovio.brand.script3.ScriptOps;

final class EffectApplier implements SpriteActor.HitListener {
    final SkillEffect owner;

    EffectApplier(SkillEffect owner) {
        this.owner = owner;
    }

    @Override
    public final void onHit(SpriteActor source, PropertySource effect, SpriteActor target) {
        SkillEffect skillEffect;
        AttributeCurve[] attributes;
        AttributeCurve[] curves;
        int length;
        int i;
        AttributeCurve curve;
        int attributeId;
        // The cast assumes every effect handed in is a SkillEffect, since that is where the skill
        // data and level come from. Any other PropertySource throws ClassCastException.
        skillEffect = (SkillEffect) effect;
        attributes = skillEffect.getData().getAttributes();
        // When the skill defines no attribute curves, the hit leaves the target's data unchanged.
        if(attributes != null) {
            curves = attributes;
            length = attributes.length;

            for(i = 0; i < length; ++i) {
                curve = curves[i];
                attributeId = curve.attributeId;
                target.unifiedCustomData[attributeId] = ScriptOps.evaluateOp(curve.scale, target.unifiedCustomData[attributeId], curve.evaluate(skillEffect.skillLevel));
            }
        }

    }
}
