/*
 * Models sqlmigrate as an app command with fixed help text; its parameters are the inherited ones
 * followed by values asked from the user.
 */
package com.jetbrains.django.manage.deperecated;

import com.intellij.openapi.module.Module;

import java.util.List;

class SqlMigrateTask extends AppCommand {
    public SqlMigrateTask() {
        super("sqlmigrate", "Prints the SQL statements for the named migration.", true);
    }

    @Override
    protected final List<String> getAdditionalParameters(Module module) {
        return joinParams(super.getAdditionalParameters(module), askForParameters(module));
    }
}
