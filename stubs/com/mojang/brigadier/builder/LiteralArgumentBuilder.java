// Stand-in for Brigadier (com.mojang.brigadier): builds a tree of literal command words.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralArgumentBuilder<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    /** Adds a child word. */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // Takes only literal builders, whereas Brigadier's then also accepts argument builders and
        // stores built nodes.
        arguments.add(child);
        return this;
    }

    /** Sets what runs when the input ends at this word. */
    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /** Who may use this word and the words below it. */
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    // Read by CommandDispatcher when the tree is registered.
    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public List<LiteralArgumentBuilder<S>> getArguments() {
        return Collections.unmodifiableList(arguments);
    }
}
