package com.renvovio.brand.script3;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.PropertyDefinition;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.scene.ObjectWorld;

/**
 * Script operand helpers: opposite-direction lookups, flag bit
 * operations, and the operators that combine script operands with
 * stored values.
 */
public final class ScriptOps {

	/**
	 * Returns the opposite direction code for the given direction.
	 *
	 * @param direction Direction code (0..3).
	 * @return Opposite direction code, or -1 for an unknown code.
	 */
	public static byte opposite(byte direction) {
		int value;
		switch (direction) {
			case 0:
				value = 1;
				break;
			case 1:
				value = 0;
				break;
			case 2:
				value = 3;
				break;
			case 3:
				value = 2;
				break;
			default:
				value = -1;
				break;
		}
		// Unknown codes stay -1 after narrowing to byte.
		return (byte) value;
	}

	/**
	 * Returns the argument with the player’s name substituted in for
	 * every {@code "playerName"} placeholder. When the placeholder is
	 * absent, the caller’s reference is returned.
	 *
	 * @param value Text value (may contain {@code "playerName"}).
	 * @return Final text value.
	 */
	public static String expandPlayerName(String value) {
		// value must not be null. The player name is looked up only when the placeholder is
		// present.
		return value.contains("playerName") ?
		                                    value.replace("playerName", GameBridge.getInstance().getPlayerName()) :
		                                    value;
	}

	/**
	 * Tests whether any bit of the mask is set in a 16-bit flag word.
	 *
	 * @param flags 16-bit enable word.
	 * @param mask  Bit mask.
	 * @return Whether the bit is set.
	 */
	public static boolean hasFlag(short flags, int mask) {
		// Masking drops the sign extension of flags and any mask bits above 16. Example: flags
		// 0x8000 with mask 0x18000 gives true.
		return (flags & 0xFFFF & mask) != 0;
	}

	/**
	 * Returns the flag word with the mask bits set.
	 *
	 * @param flags 16-bit enable word.
	 * @param mask  Bit mask.
	 * @return Resulting flag word.
	 */
	public static short setFlag(short flags, int mask) {
		// Only the low 16 mask bits apply, and bit 15 makes the result negative. Example:
		// setFlag(0, 0x8000) is -32768.
		return (short) (flags | (short) (mask & 0xFFFF));
	}

	/**
	 * Returns the flag word with the mask bits cleared.
	 *
	 * @param flags 16-bit enable word.
	 * @param mask  Bit mask.
	 * @return Resulting flag word.
	 */
	public static short clearFlag(short flags, int mask) {
		// Only the low 16 mask bits are cleared. Example: clearFlag(-1, 1) is -2.
		return (short) (flags & (short) ~(mask & 0xFFFF));
	}

	/**
	 * Applies a single variable operation chosen by the script.
	 *
	 * <p>{@code mode} 0..8 selects the target store: 0 baseInfo,
	 * 1 properties, 2 customData, 3 system variate, 4 task value,
	 * 5 state value, 6 goods, 7 equipment, 8 unifiedCustomData.
	 * For stores 0..5 and 8, {@code value} is the operator passed to
	 * {@link #evaluateOp(byte, int, int)}. For goods it means 0 add,
	 * 1 set to the operand, 2 subtract; for equipment 0 add, 2 subtract.
	 *
	 * @param object  Target sprite (state carrier).
	 * @param mode    Target store selector (see list above).
	 * @param program Variable index or item id in the target store.
	 * @param index   Operand value.
	 * @param value   Operator code.
	 */
	public static void applyOperation(SpriteActor object, byte mode, short program, int index, byte value) {
		// Mode values outside 0..8 do nothing. program must be a valid index for the array stores.
		switch (mode) {
			case 0: // Base info.
				// The result is narrowed to short, so 40000 becomes -25536.
				object.setBaseInfo(program, (short) evaluateOp(value, object.baseInfo[program], index));
				break;

			case 1: // Character properties.
				object.setProperty(program, evaluateOp(value, object.properties[program], index));
				break;

			case 2: // Custom data.
				// Written directly into the array, unlike modes 0 and 1, which go through setters.
				object.customData[program] = evaluateOp(value, object.customData[program], index);
				break;

			case 3: // Global variables.
				SystemVariable var = GameBridge.getInstance().getGameDataAddin().getSystemVariate(program);
				var.setValue(evaluateOp(value, var.getValue(), index));
				break;

			case 4: // Global tasks.
				PropertyDefinition task = GameBridge.getInstance().getGameDataAddin().getTask(program);
				// Narrowed to short, like base info.
				task.setValue((short) evaluateOp(value, task.getValue(), index));
				break;

			case 5: // State values.
				// The stored value is read through getStat, and the result is written back through
				// setPropertyKind.
				object.setPropertyKind(program, (int) evaluateOp(value, object.getStat(program), index));
				break;

			// Operator codes other than 0, 1 and 2 leave goods unchanged.
			case 6: // Items.
				GameData assets = GameBridge.getInstance().getGameDataAddin();
				ProgressTracker activeObject = ObjectWorld.getActiveObject();
				UsableItem equip = assets.getGoods(program);
				if (value == 0) {
					activeObject.addGoods(program, index);
				} else if (value == 1) {
					// Turns "set to" into a delta. With a count of 7, an operand of 10 adds 3 and
					// an operand of 4 adds -3.
					activeObject.addGoods(program, index - equip.getCount());
				} else if (value == 2) {
					activeObject.addGoods(program, -index);
				}
				break;

			// Only add (0) and subtract (2) apply. Code 1 does nothing here.
			case 7: // Equipments.
				ProgressTracker activeObject2 = ObjectWorld.getActiveObject();
				if (value == 0) {
					activeObject2.addEquipment(program, index);
				} else if (value == 2) {
					activeObject2.addEquipment(program, -index);
				}
				break;

			case 8: // Unified custom data.
				object.unifiedCustomData[program] = evaluateOp(value, object.unifiedCustomData[program], index);
				break;
		}
	}

	/**
	 * Combines a stored value with a script operand via the given
	 * operator.
	 *
	 * @param operator  Operator code: 0 add, 1 assign, 2 subtract,
	 *                  3 minimum, 4 maximum, 5 maximum, 6 minimum;
	 *                  any other code keeps the stored value.
	 * @param operand   Value currently held by the target store.
	 * @param current   Operand supplied by the script.
	 * @return Result.
	 */
	public static int evaluateOp(byte operator, int operand, int current) {
		switch (operator) {
			case OP_ADD:
				// int overflow wraps silently.
				return operand + current;

			case OP_ASSIGN: // =  (overwrites with the right-hand operand;
			// the stored value is intentionally ignored)
				return current;

			case OP_SUBTRACT:
				return operand - current;

			case OP_LESS_THAN:
				return operand > current ? current : operand;

			case OP_LESS_EQUAL:
				return operand < current ? current : operand;

			case OP_GREATER_THAN:
				return current > operand ? current : operand;

			case OP_GREATER_EQUAL:
				return current < operand ? current : operand;

			default:
				return operand;
		}
	}

	/**
	 * Operand evaluation with random ranges.
	 *
	 * <p>The random forms draw an integer in
	 * [{@code operand}, {@code current}].
	 *
	 * @param type         Operator code in [0..9]; any other code keeps
	 *                     the stored value.
	 * @param optionalData Value currently held by the target store.
	 * @param operand      Script operand, or lower bound of the random range.
	 * @param current      Upper bound of the random range.
	 * @return Operand results.
	 */
	public static int evaluateRandomOp(byte type, int optionalData, int operand, int current) {

		// This numbering differs from evaluateOp. Codes 2 and 3 are random forms, and 4 is
		// subtract.
		switch (type) {
			case OP_RANDOM_SUBTRACT: // Result = stored value - operand
				return optionalData - operand;

			case OP_RANDOM_ADD: // Result = stored value + operand
				return operand + optionalData;

			case OP_RANDOM_OVERWRITE: // Result = operand
				return operand;

			case OP_RANDOM_SUB: // Result = stored value - random value
				// The random value is operand plus a draw, rounded down, across current - operand + 1
				// values. Example: operand 3 and current 5 yield 3, 4 or 5.
				return optionalData - (int) Math.floor(Math.random() * (current - (operand - 1)) + operand);

			case OP_RANDOM_ADD_RANDOM: // Result = stored value + random value
				return optionalData + (int) Math.floor(Math.random() * (current - (operand - 1)) + operand);

			case OP_RANDOM_ASSIGN_RANDOM: // Result = random value
				return (int) Math.floor(Math.random() * (current - (operand - 1)) + operand);

			// Codes 6 and 9 return the minimum. Codes 7 and 8 return the maximum.
			case OP_RANDOM_GREATER_THAN:
				return optionalData > operand ? operand : optionalData;
			case OP_RANDOM_LESS_THAN:
				return optionalData < operand ? operand : optionalData;
			case OP_RANDOM_GREATER_EQUAL:
				return operand > optionalData ? operand : optionalData;
			case OP_RANDOM_LESS_EQUAL:
				return operand < optionalData ? operand : optionalData;

			default:
				return optionalData;
		}

	}

	/**
	 * =
	 */
	private static final byte OP_ASSIGN = 1;
	/**
	 * evaluateOp codes. Code 1 ignores the stored value.
	 */
	private static final byte OP_ADD = 0;
	private static final byte OP_SUBTRACT = 2;

	private static final byte OP_LESS_THAN=3;
	private static final byte OP_LESS_EQUAL=4;
	private static final byte OP_GREATER_THAN=5;
	private static final byte OP_GREATER_EQUAL=6;


	/**
	 * evaluateRandomOp codes. Only 0 and 1 mean the same as in evaluateOp.
	 */
	private static final byte OP_RANDOM_SUBTRACT = 0x04;
	private static final byte OP_RANDOM_ADD = 0x00;
	private static final byte OP_RANDOM_OVERWRITE = 0x01;
	private static final byte OP_RANDOM_SUB = 0x05;
	private static final byte OP_RANDOM_ADD_RANDOM = 0x03;
	private static final byte OP_RANDOM_ASSIGN_RANDOM = 0x02;

	private static final byte OP_RANDOM_GREATER_THAN = 0x06;
	private static final byte OP_RANDOM_LESS_THAN = 0x07;
	private static final byte OP_RANDOM_GREATER_EQUAL=0x08;
	private static final byte OP_RANDOM_LESS_EQUAL=0x09;

}
