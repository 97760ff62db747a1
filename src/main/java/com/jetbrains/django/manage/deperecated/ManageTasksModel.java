/*
 * Supplies a fixed list of built-in Django manage.py commands, each wrapped in the command type
 * that describes its arguments. Some entries are added or dropped according to
 * DjangoUtil.isDjangoVersion range checks on the module, namely cleanup, reset, sqlreset,
 * sqlmigrate and clearsessions.
 */
package com.jetbrains.django.manage.deperecated;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.jetbrains.django.util.DjangoUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

class ManageTasksModel {
    private ManageTasksModel() {}

    /**
     * Eagerly created singleton, although getCustomTasks is static and needs no instance.
     */
    private static final ManageTasksModel INSTANCE = new ManageTasksModel();

    public static ManageTasksModel getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a new list on each call, in insertion order. The module may be null and is passed
     * unchanged to every version check.
     */
    public static List<BaseCommand> getCustomTasks(@Nullable Module module) {
        List<BaseCommand> list = Lists.newArrayList();

        if (DjangoUtil.isDjangoVersion(module, 3, 6)) {
            list.add(new BaseCommand("cleanup"));
        }

        list.add(new BaseCommand("compilemessages"));
        list.add(new CreateTask("createcachetable"));
        list.add(new BaseCommand("diffsettings"));
        list.add(new AppCommand("dumpdata", false));
        list.add(new BaseCommand("flush"));
        list.add(new BaseCommand("inspectdb"));
        list.add(new LabelCommand("makemessages"));
        // Integer.MAX_VALUE works as an unbounded upper limit, so reset is kept only when the
        // version is outside the range starting at 5. The same pattern keeps sqlreset below.
        if (!DjangoUtil.isDjangoVersion(module, 5, Integer.MAX_VALUE)) {
            list.add(new AppCommand("reset", false));
        }
        list.add(new AppCommand("sql"));
        list.add(new AppCommand("sqlall"));
        list.add(new AppCommand("sqlclear"));
        list.add(new AppCommand("sqlcustom"));
        list.add(new BaseCommand("sqlflush"));
        list.add(new AppCommand("sqlindexes"));
        if (!DjangoUtil.isDjangoVersion(module, 5, Integer.MAX_VALUE)) {
            list.add(new AppCommand("sqlreset"));
        }
        list.add(new AppCommand("sqlsequencereset"));
        list.add(new CreateTask("startapp"));
        list.add(new BaseCommand("syncdb"));
        list.add(new DjangoTestTask());
        // sqlmigrate is offered only for the open range starting at 7.
        if (DjangoUtil.isDjangoVersion(module, 7, Integer.MAX_VALUE)) {
            list.add(new SqlMigrateTask());
        }

        list.add(new BaseCommand("validate"));
        list.add(new ShellTask());

        list.add(new BaseCommand("dbshell"));
        list.add(new BaseCommand("testserver"));

        list.add(new BaseCommand("runfcgi"));
        list.add(new LabelCommand("loaddata", "fixture [fixture...]"));

        list.add(new BaseCommand("sqlinitialdata"));
        list.add(new BaseCommand("runserver"));
        list.add(new BaseCommand("changepassword"));

        // clearsessions uses the same open range from 5 that removes reset and sqlreset.
        if (DjangoUtil.isDjangoVersion(module, 5, Integer.MAX_VALUE)) {
            list.add(new BaseCommand("clearsessions"));
        }

        return list;
    }

}
