// Stand-in for Brigadier (com.mojang.brigadier): registers literal command trees and runs input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandDispatcher<S> {
    private final Node<S> root = new Node<>(source -> true);

    /** Adds the tree under the root; a word already present is merged with the new one. */
    public void register(LiteralArgumentBuilder<S> command) {
        merge(root, command);
    }

    /** Walks the words of {@code input} from the root and runs the command of the last one; a word the source may not use is unknown. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input == null ? "" : input.trim();
        if (trimmed.isEmpty()) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        Node<S> node = root;
        // Only literal words are matched, after trimming and splitting on runs of spaces;
        // Brigadier also parses argument nodes and reports an error's cursor position.
        for (String word : trimmed.split(" +")) {
            node = node.children.get(word);
            if (node == null || !node.requirement.test(source)) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
        }
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        // The context holds only the source and the raw input, whereas Brigadier's also carries
        // parsed arguments.
        return node.command.run(new CommandContext<>(source, input));
    }

    private static <S> void merge(Node<S> parent, LiteralArgumentBuilder<S> builder) {
        Node<S> node = parent.children.computeIfAbsent(builder.getLiteral(), k -> new Node<>(builder.getRequirement()));
        if (builder.getCommand() != null) {
            node.command = builder.getCommand();
        }
        for (LiteralArgumentBuilder<S> child : builder.getArguments()) {
            merge(node, child);
        }
    }

    // One word of the tree.
    private static final class Node<S> {
        private final Map<String, Node<S>> children = new LinkedHashMap<>();
        private final Predicate<S> requirement;
        private Command<S> command;

        // The first tree registered under a word decides who may use it.
        private Node(Predicate<S> requirement) {
            this.requirement = requirement;
        }
    }
}
