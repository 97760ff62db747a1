package com.jetbrains.django.manage.deperecated;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.django.manage.DjangoManageCommandsApi;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * manage.py command of the old popup: asks for what it needs and runs "manage.py name parameters". Subclasses named as
 * Django's command base classes are created by reflection with (name, help).
 */
public class BaseCommand {
    @NotNull
    private final String name;
    @NotNull
    private final String description;

    public BaseCommand(@NotNull final String name) {
        this(name, "");
    }

    public BaseCommand(@NotNull final String name, @NotNull final String description) {
        this.name = name;
        this.description = description;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description.isEmpty() ? name : name + " - " + description;
    }

    /**
     * @return parameters to pass after the command's name, or null if the user cancelled
     */
    @Nullable
    protected List<String> getAdditionalParameters(final Module module) {
        return Collections.emptyList();
    }

    /**
     * @return parameters the user typed, split on blanks, or null if cancelled
     */
    @Nullable
    protected List<String> askForParameters(final Module module) {
        final String text = Messages.showInputDialog(module.getProject(), "Enter parameters for " + name + ":", DjangoBundle.message("django"),
                                                     null);
        if (text == null) {
            return null;
        }
        final List<String> result = new ArrayList<String>();
        for (final String parameter : text.trim().split("\\s+")) {
            if (!parameter.isEmpty()) result.add(parameter);
        }
        return result;
    }

    /**
     * @return both lists one after another, or null if either is null (cancelled)
     */
    @Nullable
    protected static List<String> joinParams(@Nullable final List<String> first, @Nullable final List<String> second) {
        if (first == null || second == null) {
            return null;
        }
        final List<String> result = new ArrayList<String>(first);
        result.addAll(second);
        return result;
    }

    /**
     * @param options     parameters, or null to get them (asking the user if showOptions)
     */
    public void execute(@NotNull final Module module, @Nullable List<String> options, final boolean showOptions) {
        if (options == null) {
            try {
                options = showOptions ? askForParameters(module) : getAdditionalParameters(module);
            }
            catch (final RuntimeException e) {
                Messages.showErrorDialog(e.getMessage(), "Run manage.py");
                return;
            }
            if (options == null) {
                return;
            }
        }
        DjangoManageCommandsApi.getDefaultExecutor().execute(name, module, options, null);
    }
}
