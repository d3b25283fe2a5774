/*
 * Builds script conditions and actions from numeric ids by looking up a class in one of two fixed
 * tables and creating it reflectively through its no-argument constructor. Each class's position
 * in its array is its id, so reordering, inserting or removing an entry changes which object every
 * stored id produces. The two create methods follow the same steps over their own table, and
 * dispose drops both tables, after which neither create method can be used.
 */
package com.renvovio.brand.registry;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptCondition;
import com.renvovio.brand.Mlql.script.ScriptFactory;
import com.renvovio.brand.event.action.ActionAddGoods;
import com.renvovio.brand.event.action.ActionAdjustValue;
import com.renvovio.brand.event.action.ActionBatch;
import com.renvovio.brand.event.action.ActionCallMethod;
import com.renvovio.brand.event.action.ActionMoveObject;
import com.renvovio.brand.event.action.ActionOpenPanel;
import com.renvovio.brand.event.action.ActionOpenShop;
import com.renvovio.brand.event.action.ActionPlayEffect;
import com.renvovio.brand.event.action.ActionRemoveItem;
import com.renvovio.brand.event.action.ActionSetCameraTarget;
import com.renvovio.brand.event.action.ActionSetCounter;
import com.renvovio.brand.event.action.ActionSetGlobalValue;
import com.renvovio.brand.event.action.ActionSetObjectName;
import com.renvovio.brand.event.action.ActionSetProperty;
import com.renvovio.brand.event.action.ActionSetRegion;
import com.renvovio.brand.event.action.ActionShowItemInfo;
import com.renvovio.brand.event.action.ActionShowMessage;
import com.renvovio.brand.event.action.ActionSwitchScene;
import com.renvovio.brand.event.action.ActionUpdateLight;
import com.renvovio.brand.event.action.ActionUpdateLightColor;
import com.renvovio.brand.event.action.ActionUpdateUnit;
import com.renvovio.brand.event.action.AddEquipmentAction;
import com.renvovio.brand.event.action.AnimationCommand;
import com.renvovio.brand.event.action.AreaEffectAction;
import com.renvovio.brand.event.action.AttributeSetAction;
import com.renvovio.brand.event.action.ResizeAction;
import com.renvovio.brand.event.action.CameraMove;
import com.renvovio.brand.event.action.CameraTarget;
import com.renvovio.brand.event.action.DialogCommand;
import com.renvovio.brand.event.action.DispatchAction;
import com.renvovio.brand.event.action.ExportRecordAction;
import com.renvovio.brand.event.action.ShakeAction;
import com.renvovio.brand.event.action.FlagCommand;
import com.renvovio.brand.event.action.FpsCommand;
import com.renvovio.brand.event.action.MapRegionAction;
import com.renvovio.brand.event.action.ModifyBaseInfoAction;
import com.renvovio.brand.event.action.MoveRoute;
import com.renvovio.brand.event.action.ObjectMove;
import com.renvovio.brand.event.action.PlayerStateAction;
import com.renvovio.brand.event.action.SetAttributeAction;
import com.renvovio.brand.event.action.SetFlagBitAction;
import com.renvovio.brand.event.action.SetPropertyAction;
import com.renvovio.brand.event.action.SetValueAction;
import com.renvovio.brand.event.action.SkipAction;
import com.renvovio.brand.event.action.SoundCommand;
import com.renvovio.brand.event.action.SpawnAction;
import com.renvovio.brand.event.action.SpeedCommand;
import com.renvovio.brand.event.action.SpriteCommand;
import com.renvovio.brand.event.action.GuideAction;
import com.renvovio.brand.event.action.StatisticsAction;
import com.renvovio.brand.event.action.SwapSlotAction;
import com.renvovio.brand.game.script.condition.ArrayElementCheck;
import com.renvovio.brand.game.script.condition.ArrayFlagCheck;
import com.renvovio.brand.game.script.condition.ArrayIndexCheck;
import com.renvovio.brand.game.script.condition.ByteArrayCheck;
import com.renvovio.brand.game.script.condition.ByteRangeCheck;
import com.renvovio.brand.game.script.condition.CompositeCheck;
import com.renvovio.brand.game.script.condition.EffectApply;
import com.renvovio.brand.game.script.condition.FlagBitCheck;
import com.renvovio.brand.game.script.condition.GameDataValueCheck;
import com.renvovio.brand.game.script.condition.ItemCountCheck;
import com.renvovio.brand.game.script.condition.ItemTypeCheck;
import com.renvovio.brand.game.script.condition.ItemValueCheck;
import com.renvovio.brand.game.script.condition.MouseStateCheck;
import com.renvovio.brand.game.script.condition.PairValueCheck;
import com.renvovio.brand.game.script.condition.RangeValueCheck;

public final class ComponentFactory implements ScriptFactory {
	/**
	 * Condition ids run 0 to 14 in array order, e.g. 0 is ItemValueCheck, 8 is EffectApply and 14
	 * is ArrayFlagCheck; every class listed needs an accessible no-argument constructor for
	 * createCondition to succeed.
	 */
	private @SuppressWarnings({"rawtypes"}) Class[] conditionClasses = {
			ItemValueCheck.class,
			GameDataValueCheck.class,
			ItemCountCheck.class,
			RangeValueCheck.class,
			FlagBitCheck.class,
			ArrayIndexCheck.class,
			ArrayElementCheck.class,
			ByteArrayCheck.class,
			EffectApply.class,
			ItemTypeCheck.class,
			ByteRangeCheck.class,
			PairValueCheck.class,
			CompositeCheck.class,
			MouseStateCheck.class,
			ArrayFlagCheck.class,
		};

	/**
	 * Ids 0 to 50: 0 is MoveRoute, 3 is ActionBatch, 37 is ActionCallMethod and 50 is
	 * ActionShowMessage.
	 * Ids 10, 40 and 46 hold the three actions no other table creates, placed by their neighbours:
	 * 46 ShakeAction (a ScriptActionBase screen effect read as "flag, then floats", written like
	 * ActionUpdateLight at 45), 40 ResizeAction (grows the camera bounds that 34 sets, reaching
	 * the world like its neighbours 32 to 39), 10 GuideAction (an empty record calling an engine
	 * module, like StatisticsAction at 11).
	 */
	private @SuppressWarnings({"rawtypes"}) Class[] actionClasses = {
			MoveRoute.class,
			SpriteCommand.class,
			ActionSetCameraTarget.class,
			ActionBatch.class,
			SetAttributeAction.class,
			ActionSetProperty.class,
			AttributeSetAction.class,
			FlagCommand.class,
			ActionAdjustValue.class,
			SetPropertyAction.class,
			GuideAction.class,
			StatisticsAction.class,
			ActionSwitchScene.class,
			CameraMove.class,
			CameraTarget.class,
			SpeedCommand.class,
			ActionPlayEffect.class,
			PlayerStateAction.class,
			ActionShowItemInfo.class,
			ActionOpenPanel.class,
			ActionAddGoods.class,
			AddEquipmentAction.class,
			SkipAction.class,
			ActionOpenShop.class,
			SoundCommand.class,
			ActionRemoveItem.class,
			ExportRecordAction.class,
			AnimationCommand.class,
			DialogCommand.class,
			ActionSetCounter.class,
			SetFlagBitAction.class,
			FpsCommand.class,
			MapRegionAction.class,
			DispatchAction.class,
			ActionSetRegion.class,
			AreaEffectAction.class,
			ObjectMove.class,
			ActionCallMethod.class,
			SpawnAction.class,
			ModifyBaseInfoAction.class,
			ResizeAction.class,
			ActionUpdateLightColor.class,
			ActionSetGlobalValue.class,
			ActionSetObjectName.class,
			SwapSlotAction.class,
			ActionUpdateLight.class,
			ShakeAction.class,
			ActionUpdateUnit.class,
			SetValueAction.class,
			ActionMoveObject.class,
			ActionShowMessage.class,
		};

	@Override
	public final ScriptCondition createCondition(int id) {
		// The id indexes the table directly, so a negative or too-large id throws
		// ArrayIndexOutOfBoundsException instead of returning null, and a call after dispose
		// throws NullPointerException.
		Class clazz = conditionClasses[id];
		try {
			// The cast assumes every table entry implements ScriptCondition; an entry that did not
			// would escape as ClassCastException rather than reach the null return.
			return (ScriptCondition) clazz.newInstance();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}

		// Reached only when creating the object failed, so null here means a table class could not
		// be constructed, not that the id was unknown.
		return null;
	}

	@Override
	public final ScriptAction createAction(int id) {
		// Same lookup as createCondition but over the action table, so the same out-of-range and
		// after-dispose failures apply.
		Class clazz = actionClasses[id];
		try {
			// The cast relies on every entry in actionClasses implementing ScriptAction.
			return (ScriptAction) clazz.newInstance();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}

		// Null only after an instantiation or access failure, which has already been printed;
		// callers must check for it.
		return null;
	}

	@Override
	public final void dispose() {
		// After this both create methods throw NullPointerException, so dispose must come after
		// the last script object has been built.
		conditionClasses = null;
		actionClasses = null;
	}
}
