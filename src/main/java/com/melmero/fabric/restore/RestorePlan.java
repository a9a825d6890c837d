/*
 * Ordered list of restore commands that silently ignores null and empty entries.
 */
package com.melmero.fabric.restore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RestorePlan {
    private final List<RestoreCommand> commands = new ArrayList<RestoreCommand>();

    public void add(RestoreCommand command) {
        if (command != null && !command.isEmpty()) {
            commands.add(command);
        }
    }

    public List<RestoreCommand> getCommands() {
        // The returned list is a read-only view, so it reflects later add calls.
        return Collections.unmodifiableList(commands);
    }

    /**
     * Builds a fresh list holding only the command texts, in insertion order.
     */
    public List<String> getCommandStrings() {
        List<String> result = new ArrayList<String>();
        for (RestoreCommand command : commands) {
            result.add(command.getCommand());
        }
        return result;
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public boolean isExact() {
        // An empty plan is never exact; otherwise every command must be exact.
        if (commands.isEmpty()) {
            return false;
        }
        for (RestoreCommand command : commands) {
            if (!command.isExact()) {
                return false;
            }
        }
        return true;
    }
}
