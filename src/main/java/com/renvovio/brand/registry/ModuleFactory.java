/*
 * Maps numeric script ids to newly built condition and action objects through the ElementFactory
 * interface. It keeps two class tables, one for conditions and one for actions, and indexes each
 * directly by id. Each create call instantiates the class at that slot by reflection, so calls
 * never share an instance. The tables are the only state. After dispose drops them, every create
 * call fails with a NullPointerException. Ids are table positions, so inserting or reordering a
 * class renumbers every later id in that table.
 */
package com.renvovio.brand.registry;

import com.renvovio.brand.script.Action;
import com.renvovio.brand.script.Condition;
import com.renvovio.brand.script.ElementFactory;
import com.renvovio.brand.action.ActorStateCommand;
import com.renvovio.brand.action.AddinEffect;
import com.renvovio.brand.action.AnimationIdAction;
import com.renvovio.brand.action.ArrayValueEffect;
import com.renvovio.brand.action.AttributeEffect;
import com.renvovio.brand.action.AttributeSetCommand;
import com.renvovio.brand.action.BaseInfoEffect;
import com.renvovio.brand.action.BranchingEffect;
import com.renvovio.brand.action.CameraOffsetCommand;
import com.renvovio.brand.action.ChainedDrawCommand;
import com.renvovio.brand.action.ChainedEffect;
import com.renvovio.brand.action.ConditionalActorAction;
import com.renvovio.brand.action.MouseDragEffect;
import com.renvovio.brand.action.DialogCommand;
import com.renvovio.brand.action.CalcCommand;
import com.renvovio.brand.action.FlagBitCommand;
import com.renvovio.brand.action.FlagSetAction;
import com.renvovio.brand.action.FlagToggleEffect;
import com.renvovio.brand.action.FloatVectorAction;
import com.renvovio.brand.action.ForwardCommand;
import com.renvovio.brand.action.FrameDelayCommand;
import com.renvovio.brand.action.GiveItemEffect;
import com.renvovio.brand.action.ImageBlitCommand;
import com.renvovio.brand.action.IndexedValueAction;
import com.renvovio.brand.action.ItemValueAction;
import com.renvovio.brand.action.ListEditEffect;
import com.renvovio.brand.action.ModeEffect;
import com.renvovio.brand.action.ModifyValueEffect;
import com.renvovio.brand.action.NoOpCommand;
import com.renvovio.brand.action.ObjectLevelAction;
import com.renvovio.brand.action.PlayEffect;
import com.renvovio.brand.action.PositionSetCommand;
import com.renvovio.brand.action.PositionedEffect;
import com.renvovio.brand.action.RandomPositionAction;
import com.renvovio.brand.action.ReferenceCommand;
import com.renvovio.brand.action.RemoveBuffEffect;
import com.renvovio.brand.action.ResetAction;
import com.renvovio.brand.action.ResetEffect;
import com.renvovio.brand.action.ResourceAttachCommand;
import com.renvovio.brand.action.ScriptCallEffect;
import com.renvovio.brand.action.SetFpsAction;
import com.renvovio.brand.action.SetVectorAction;
import com.renvovio.brand.action.SkillEffect;
import com.renvovio.brand.action.SkillEffect2;
import com.renvovio.brand.action.SortedTargetEffect;
import com.renvovio.brand.action.SoundPlayCommand;
import com.renvovio.brand.action.DirectionalMoveEffect;
import com.renvovio.brand.action.SpecialEffectAction;
import com.renvovio.brand.action.SwapSlotEffect;
import com.renvovio.brand.action.SwitchEffect;
import com.renvovio.brand.action.TextRenderCommand;
import com.renvovio.brand.action.TimerResetAction;
import com.renvovio.brand.action.TipsTextCommand;
import com.renvovio.brand.action.ValueEffect;
import com.renvovio.brand.action.ValueSwitchEffect;
import com.renvovio.brand.condition.AlwaysFalseCondition;
import com.renvovio.brand.condition.AngleRangeCondition;
import com.renvovio.brand.condition.ApplicationCondition;
import com.renvovio.brand.condition.AreaCondition;
import com.renvovio.brand.condition.ArrayCompare;
import com.renvovio.brand.condition.ArrayValueCondition;
import com.renvovio.brand.condition.BitFlagCondition;
import com.renvovio.brand.condition.BoolFlagCheck;
import com.renvovio.brand.condition.BoolStateCheck;
import com.renvovio.brand.condition.BooleanStateCondition;
import com.renvovio.brand.condition.ByteFlagCheck;
import com.renvovio.brand.condition.ByteSetCondition;
import com.renvovio.brand.condition.ByteValueCondition;
import com.renvovio.brand.condition.CompositeCondition;
import com.renvovio.brand.condition.CompoundCondition;
import com.renvovio.brand.condition.CountCheck;
import com.renvovio.brand.condition.MaxComboCompare;
import com.renvovio.brand.condition.FlagCondition;
import com.renvovio.brand.condition.FlagsCondition;
import com.renvovio.brand.condition.ListValueCheck;
import com.renvovio.brand.condition.MouseTypeCheck;
import com.renvovio.brand.condition.OptionalCondition;
import com.renvovio.brand.condition.RangeCondition;
import com.renvovio.brand.condition.SceneCheck;
import com.renvovio.brand.condition.SlotCompare;
import com.renvovio.brand.condition.ObjectHitCondition;
import com.renvovio.brand.condition.StaticFlagCondition;
import com.renvovio.brand.condition.TargetCondition;
import com.renvovio.brand.condition.TileValueCondition;
import com.renvovio.brand.condition.VariableCompare;

/**
 * Conditions are numbered 0 to 29 and actions 0 to 54 by their position in the two tables. For
 * example, condition id 0 yields a new ByteFlagCheck and action id 54 a new NoOpCommand. Every
 * listed class needs an accessible no-argument constructor, because creation goes through
 * Class.newInstance.
 */
public final class ModuleFactory implements ElementFactory {

    // Indexed by condition id
    // 20 and 26 hold the two conditions no other table creates:
    // MaxComboCompare (an actor state value) at 20 beside the Mover state check at 19,
    // ObjectHitCondition at 26.
    private Class[] coreClasses = new Class[]{
            ByteFlagCheck.class,
            RangeCondition.class,
            BitFlagCondition.class,
            ArrayCompare.class,
            SlotCompare.class,
            BoolFlagCheck.class,
            BooleanStateCondition.class,
            TargetCondition.class,
            FlagsCondition.class,
            CompositeCondition.class,
            CompoundCondition.class,
            VariableCompare.class,
            ListValueCheck.class,
            BoolStateCheck.class,
            AreaCondition.class,
            TileValueCondition.class,
            FlagCondition.class,
            ByteSetCondition.class,
            MouseTypeCheck.class,
            ByteValueCondition.class,
            MaxComboCompare.class,
            AngleRangeCondition.class,
            OptionalCondition.class,
            ApplicationCondition.class,
            CountCheck.class,
            StaticFlagCondition.class,
            ObjectHitCondition.class,
            SceneCheck.class,
            ArrayValueCondition.class,
            AlwaysFalseCondition.class
    };

    // Indexed by action id
    // 19, 36 and 38 hold the three actions no other table creates:
    // CalcCommand at 19 (HP/MP change, record "ref, mode" like AddinEffect at 18, among the
    // skill actions 17 and 18); the pointer and joystick moves beside ChainedEffect's position
    // set at 35, in the order the pointer (18) and joystick (21) conditions came: MouseDragEffect
    // at 36, DirectionalMoveEffect at 38.
    private Class[] moduleClasses = new Class[]{
            ValueSwitchEffect.class,
            FlagSetAction.class,
            BaseInfoEffect.class,
            FlagToggleEffect.class,
            ArrayValueEffect.class,
            AttributeSetCommand.class,
            SkillEffect.class,
            SwitchEffect.class,
            ObjectLevelAction.class,
            ChainedDrawCommand.class,
            BranchingEffect.class,
            ResetEffect.class,
            ConditionalActorAction.class,
            ItemValueAction.class,
            CameraOffsetCommand.class,
            PositionSetCommand.class,
            ResetAction.class,
            SkillEffect2.class,
            AddinEffect.class,
            CalcCommand.class,
            DialogCommand.class,
            PlayEffect.class,
            SetFpsAction.class,
            IndexedValueAction.class,
            SpecialEffectAction.class,
            ActorStateCommand.class,
            ForwardCommand.class,
            AnimationIdAction.class,
            TextRenderCommand.class,
            ScriptCallEffect.class,
            PositionedEffect.class,
            ModifyValueEffect.class,
            GiveItemEffect.class,
            SoundPlayCommand.class,
            ModeEffect.class,
            ChainedEffect.class,
            MouseDragEffect.class,
            ReferenceCommand.class,
            DirectionalMoveEffect.class,
            SwapSlotEffect.class,
            ImageBlitCommand.class,
            ResourceAttachCommand.class,
            RandomPositionAction.class,
            TipsTextCommand.class,
            ListEditEffect.class,
            SortedTargetEffect.class,
            TimerResetAction.class,
            FrameDelayCommand.class,
            FlagBitCommand.class,
            AttributeEffect.class,
            ValueEffect.class,
            RemoveBuffEffect.class,
            SetVectorAction.class,
            FloatVectorAction.class,
            NoOpCommand.class
    };

    /**
     * Returns a new Condition for conditionId, or null when the class cannot be instantiated or
     * cast. The failure is only printed, so callers must check the result for null.
     */
    @Override
    public final Condition createCondition(int conditionId) {
        // The lookup sits outside the try block, so an id below 0 or above 29 throws
        // ArrayIndexOutOfBoundsException to the caller instead of returning null. A call after
        // dispose also throws here, as a NullPointerException.
        Class classType = coreClasses[conditionId];
        // Stays null if construction fails, and that null is then returned.
        Condition result = null;
        try {
            // Class.newInstance runs the no-argument constructor. Any exception it throws,
            // including checked ones it passes through, lands in the catch below, as does a
            // ClassCastException when the class is not a Condition.
            result = (Condition) classType.newInstance();
        } catch (Exception e) {
            // The exception is printed rather than rethrown, so one bad table entry affects only
            // the id that maps to it.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works the same way over the action table. Action id 19 returns a new CalcCommand, an id
     * below 0 or of 55 or more throws ArrayIndexOutOfBoundsException, and a failed construction
     * prints its stack trace and returns null.
     */
    @Override
    public final Action createAction(int actionId) {
        Class classType = moduleClasses[actionId];
        Action result = null;
        try {
            // Each call builds a separate instance, so two script entries with the same action id
            // never share state through this factory.
            result = (Action) classType.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Releases both tables, after which the factory cannot create anything. Objects it has already
     * returned are not touched.
     */
    @Override
    public final void dispose() {
        // The fields are set to null rather than emptied, so later lookups throw
        // NullPointerException instead of ArrayIndexOutOfBoundsException.
        coreClasses = null;
        moduleClasses = null;
    }
}
