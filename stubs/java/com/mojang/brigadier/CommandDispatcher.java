// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees, parses a typed
// line down one of them and runs the command found at its end.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns nothing here, while Brigadier's register returns the built literal node.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        while (reader.canRead()) {
            if (node != null) {
                if (reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument at position " + reader.getCursor());
                }
                reader.skip();
            }
            // The first candidate in registration order that parses wins, with no backtracking if
            // a later word fails; Brigadier weighs all matching branches.
            node = match(candidates, reader, arguments);
            candidates = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> candidates, StringReader reader,
                                        Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException failure = new CommandSyntaxException("Incorrect argument for command at position " + start + ": " + reader.getRemaining());
        for (ArgumentBuilder<S, ?> candidate : candidates) {
            try {
                candidate.parse(reader, arguments);
                return candidate;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                failure = e;
            }
        }
        throw failure;
    }
}
