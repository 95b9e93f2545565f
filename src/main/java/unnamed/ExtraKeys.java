/*
 * Collects string keys and two integer word-book type codes shared across screens.
 */
package unnamed;

public class ExtraKeys {
    /**
     * These strings differ from the like-named keys in WordBookPrefs, e.g. "taskIndx" here against
     * "task_indx" there.
     */
    public static final String userWordBookIdKey = "userWordBookID";
    public static final String currStatusKey = "currStatus";
    public static final String familiarityKey = "familiarity";
    public static final String prefixKey = "prefix";
    public static final String unitIndexKey = "unitIdx";
    public static final String taskIndexKey = "taskIndx";
    public static final String phaseKey = "phase";
    public static final String conditionKey = "condition";
    public static final String routineKey = "routine";
    public static final int wordBookTypeEnhance = 11;
    /**
     * WordBookSelector starts the supplement screen for a status of 21 or above and the enhance
     * screen below it.
     */
    public static final int wordBookTypeSupplement = 21;
}
