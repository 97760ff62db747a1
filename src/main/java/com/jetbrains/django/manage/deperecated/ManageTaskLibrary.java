/*
 * Builds BaseCommand objects for the Django management commands found in the project's Python
 * sources. collectManageTasks takes each installed app name plus "django.core", resolves
 * "<app>.management.commands" relative to the settings file, and scans each Python file in that
 * folder for a top-level class named Command with a django.core.management.base ancestor whose
 * name ends in Command. For each match it reads the class's help attribute and reflectively
 * creates the Java class in this package named after that ancestor. The facet's project root
 * folder is searched as well, but only when the settings list no apps.
 */
package com.jetbrains.django.manage.deperecated;

import com.google.common.collect.Lists;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.django.codeInsight.DjangoSettingsPy;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.PythonStringUtil;
import com.jetbrains.python.psi.PyAssignmentStatement;
import com.jetbrains.python.psi.PyClass;
import com.jetbrains.python.psi.PyExpression;
import com.jetbrains.python.psi.PyFile;
import com.jetbrains.python.psi.PyStringLiteralExpression;
import com.jetbrains.python.psi.PyTargetExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//uses for collecting custom tasks
class ManageTaskLibrary {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private ManageTaskLibrary(){}

    public static final String DJANGO_CORE = "django.core";
    public static final String COMMANDS_REL_PATH = "management.commands";

    /**
     * Results keep search order: installed apps in the order the settings return them, then
     * django.core, then possibly the project root.
     */
    public static List<BaseCommand> collectManageTasks(@NotNull Module module) {
        ArrayList<BaseCommand> result = Lists.newArrayList();
        List<String> apps = Lists.newArrayList(DjangoSettingsPy.getInstalledApps(module));
        apps.add(DJANGO_CORE);
        for (String app: apps) {
            collectManageTasksForApp(result, module, app);
        }
        // The size includes the appended django.core, so 1 means getInstalledApps returned
        // nothing.
        if (apps.size() == 1) { // no installed apps: only django.core
            collectCurrentProjectTasks(result, module);
        }
        return result;
    }

    /**
     * Searches for the COMMANDS_REL_PATH folder from the facet's configured project root; when no
     * root folder is set, nothing is added.
     */
    private static void collectCurrentProjectTasks(List<BaseCommand> result, @NotNull Module module) {
        DjangoFacetConfiguration configuration = DjangoFacet.getInstance(module).getConfiguration();
        VirtualFile rootFolderFile = configuration.getProjectRootFolderFile();
        if (rootFolderFile != null) {
            PsiDirectory directory = PsiManager.getInstance(module.getProject()).findDirectory(rootFolderFile);
            collectCommands(result, COMMANDS_REL_PATH, module, directory);
        }
    }

    /**
     * The search starts from the settings file, and without one this app contributes nothing. For
     * example, app "polls" is searched as "polls.management.commands".
     */
    private static void collectManageTasksForApp(List<BaseCommand> commands, @NotNull Module module, String appName) {
        final PyFile settingsFile = DjangoSettingsPy.getSettingsFile(module);
        if (settingsFile == null)
            return;

        collectCommands(commands, appName + "." + COMMANDS_REL_PATH, module, settingsFile);
    }

    /**
     * Only direct children of the found directory that are Python files are examined;
     * subdirectories are not descended into.
     */
    private static void collectCommands(List<BaseCommand> commands, @NotNull String manageCommandsFolder, @NotNull Module module, PsiElement element) {
        PsiDirectory managementCommands = DjangoUtil.searchProjectFolder(manageCommandsFolder, element, module);
        if (managementCommands == null)
            return;

        for (PsiElement child: managementCommands.getChildren()) {
            if (child instanceof PyFile) {
                final PyFile file = (PyFile) child;
                for (PyClass pc: file.getTopLevelClasses()) {
                    final PyClass command = findCommandClass(pc);
                    if (command != null) {
                        // The help text comes from the file's own Command class (pc), while the
                        // Java type to build comes from its Django base ancestor (command).
                        commands.add(createCommand(PythonStringUtil.removeLastSuffix(file.getName(), "."), getHelpText(pc), command));
                    }
                }
            }
        }
    }

    /**
     * Joins the values of every string literal under the first plain-assigned help attribute, so
     * help = "Does " "things" gives "Does things". Gives "" when there is no such attribute, and
     * also when the assigned value contains no string literal.
     */
    private static String getHelpText(PyClass pc) {
        for (PyTargetExpression expression : pc.getClassAttributes()) {
            if ("help".equals(expression.getName())) {
                if (expression.getParent() != null && expression.getParent() instanceof PyAssignmentStatement) {
                    PyExpression assignedValue = ((PyAssignmentStatement) expression.getParent()).getAssignedValue();
                    final StringBuilder builder = new StringBuilder();
                    for (PyStringLiteralExpression stringExpr: PsiTreeUtil.collectElementsOfType(assignedValue, PyStringLiteralExpression.class)) {
                        builder.append(stringExpr.getStringValue());
                    }
                    return builder.toString();
                }
            }
        }
        return "";
    }

    /**
     * Despite its name, appName receives the command name taken from the file name. The target
     * class needs a public (String, String) constructor. Any reflective failure, such as no Java
     * class matching the ancestor's name, becomes an IllegalStateException that aborts the whole
     * collection.
     */
    private static BaseCommand createCommand(String appName, String helpText, PyClass pc) {
        String commandName = pc.getName();
        try {
            Class<?> aClass = Class.forName(ManageTaskLibrary.class.getPackage().getName() + "." + commandName);
            return (BaseCommand)aClass.getConstructor(String.class, String.class).newInstance(appName, helpText);
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    private static PyClass findCommandClass(PyClass pc) {
        // Only classes literally named Command qualify.
        if (!"Command".equals(pc.getName())) {
            return null;
        }

        // The first matching ancestor in iteration order wins. For example,
        // django.core.management.base.LabelCommand yields LabelCommand.
        for (PyClass parent: pc.getAncestorClasses(null)) {
            String qualifiedName = parent.getQualifiedName();
            if (qualifiedName != null && qualifiedName.startsWith("django.core.management.base.") && qualifiedName.endsWith("Command")) {
                return parent;
            }
        }
        return null;
    }

}
