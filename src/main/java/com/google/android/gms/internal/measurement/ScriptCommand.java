/*
 * Each command registers itself in BY_ID when it is constructed; a later command with the same id
 * replaces the earlier one there.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * A command of the script runtime; BY_ID holds the commands by id.
 */
public final class ScriptCommand {
    public static final HashMap<Integer, ScriptCommand> BY_ID = new HashMap<>();
    public final int id;
    public final String name;

    public ScriptCommand(int id, String name) {
        this.id = id;
        this.name = name;
        BY_ID.put(id, this);
    }
}
