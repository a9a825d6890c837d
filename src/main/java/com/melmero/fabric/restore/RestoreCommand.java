/*
 * Immutable result of encoding one item: the command text, whether it is exact, and a note. Null
 * text becomes empty and both strings are trimmed, so isEmpty also holds for all-blank commands.
 */
package com.melmero.fabric.restore;

public final class RestoreCommand {
    private final String command;
    private final boolean exact;
    private final String note;

    public RestoreCommand(String command, boolean exact, String note) {
        this.command = command == null ? "" : command.trim();
        this.exact = exact;
        this.note = note == null ? "" : note.trim();
    }

    public String getCommand() {
        return command;
    }

    public boolean isExact() {
        return exact;
    }

    public String getNote() {
        return note;
    }

    public boolean isEmpty() {
        return command.isEmpty();
    }
}
