// Stand-in for Brigadier's CommandSyntaxException: a command that does not parse, or a source
// that cannot run it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
