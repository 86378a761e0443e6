package unit;

import kotlin.Unit;

/**
 * The Unit result of a completed suspending call.
 */
public final class UnitHolder {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitHolder() {
    }
}
