/*
 * Chooses the template folder handler for a settings file by Django version. getForSettings tests
 * the version string passed in, if any, and the module's detected version, returning the
 * newer-layout handler from 1.8 on, the older handler from 1.6 up to that, and null otherwise.
 */
package com.jetbrains.django.templateFSLoader;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.jetbrains.django.model.DjangoAdmin;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.psi.PyFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PyDjangoTemplateFSLoader {
    @NotNull
    protected final PyFile mySettingsPy;

    protected PyDjangoTemplateFSLoader(@NotNull PyFile settingsPy) {
        this.mySettingsPy = settingsPy;
    }

    @Nullable
    public static PyDjangoTemplateFSLoader getForSettings(@NotNull PyFile settingsPy) {
        // Same as passing no version string, so only the module's detected version decides.
        return getForSettings(settingsPy, null);
    }

    @Nullable
    public static PyDjangoTemplateFSLoader getForSettings(@NotNull PyFile settingsPy, @Nullable String currentDjangoVersionFromWHTemplate) {
        Module module = ModuleUtilCore.findModuleForPsiElement(settingsPy);
        // A file outside any module gets no handler, even when a version string is given.
        if (module == null) {
            return null;
        } else {
            // Either test is enough for a branch; the 1.8 check runs first, so a version that
            // passes both gets the newer handler.
            return currentDjangoVersionFromWHTemplate != null && DjangoAdmin.isDjangoVersionAtLeast("1.8", currentDjangoVersionFromWHTemplate) ||
                  DjangoUtil.isDjangoVersion(module, 8, Integer.MAX_VALUE) ?
                  new DjangoTemplateFSLoader8(settingsPy) :
                  (currentDjangoVersionFromWHTemplate != null && DjangoAdmin.isDjangoVersionAtLeast("1.6", currentDjangoVersionFromWHTemplate) ||
                       DjangoUtil.isDjangoVersion(module, 6, 8) ?
                       new DjangoTemplateFSLoaderPre8(settingsPy) :
                       null);
        }
    }

    @NotNull
    public abstract List<String> getFolders();

    public abstract void setFolder(@NotNull String folder);

    public abstract boolean isInTemplatesDirsList(@NotNull PsiElement element);
}
