/*
 * Asks for a name and passes it to the command as its only parameter.
 */
package com.jetbrains.django.manage.deperecated;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.jetbrains.django.ui.DjangoBundle;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Command that creates something by the name it asks for (startapp, createcachetable).
 */
class CreateTask extends BaseCommand {
    CreateTask(final String name) {
        super(name);
    }

    @Nullable
    @Override
    protected List<String> getAdditionalParameters(final Module module) {
        final String value = Messages.showInputDialog(module.getProject(), "Enter name:", DjangoBundle.message("django"), null);
        // Cancelling, or entering only blanks, gives null, so BaseCommand.execute runs nothing; "
        // polls " becomes ["polls"], and inner blanks stay within that one parameter.
        return value == null || value.trim().isEmpty() ? null : Collections.singletonList(value.trim());
    }
}
