/*
 * Resolves test locations for URLs of the django_testid protocol. getLocation finds the project's
 * Django module, builds its model API, takes the Django project root directory from it, splits the
 * dotted path at dots and passes the parts and root to DjangoDotToElementConverter. Any step that
 * finds nothing ends with an empty list, never null.
 */
package com.jetbrains.django.testRunner;

import com.intellij.execution.Location;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.search.GlobalSearchScope;
import com.jetbrains.django.model.modelApi.DjangoModelApi;
import com.jetbrains.django.util.DjangoUtil;
import com.jetbrains.python.testing.PythonTestLocator;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marked DumbAware, so the platform may call it while indexes are still being built.
 */
public class DjangoTestTestIdUrlProvider implements PythonTestLocator, DumbAware {
    private static final String PROTOCOL_ID = "django_testid";
    /**
     * Shared instance; the class keeps no state, so one object serves every call.
     */
    public static final DjangoTestTestIdUrlProvider INSTANCE = new DjangoTestTestIdUrlProvider();

    @Override
    @NotNull
    public final String getProtocolId() {
        // Must match the protocol string checked in getLocation, or this locator would claim URLs
        // it then rejects.
        return "django_testid";
    }

    @Override
    @NotNull
    public List<Location> getLocation(@NotNull String protocol, @NotNull String path, @NotNull Project project, @NotNull GlobalSearchScope scope) {
        // Other protocols give no locations, so this locator can sit beside others for the same
        // test tree.
        if (!"django_testid".equals(protocol)) {
            return Collections.emptyList();
        } else {
            Module djangoModule = DjangoUtil.getDjangoModule(project);
            if (djangoModule == null) {
                return Collections.emptyList();
            } else {
                DjangoModelApi modelApi = DjangoModelApi.create(djangoModule);
                if (modelApi == null) {
                    return Collections.emptyList();
                } else {
                    PsiDirectory djangoProjectRoot = DjangoUtil.getProjectRoot(modelApi.getDjangoProjectDirectory());
                    if (djangoProjectRoot == null) {
                        return Collections.emptyList();
                    } else {
                        VirtualFile djangoProjectRootPath = djangoProjectRoot.getVirtualFile();
                        // For "app.tests.MyTest.test_x" the parts are app, tests, MyTest and
                        // test_x, looked up from the Django project root directory.
                        List<String> relativePathParts = StringUtil.split(path, ".");
                        if (relativePathParts.isEmpty()) {
                            return Collections.emptyList();
                        } else {
                            return DjangoDotToElementConverter.getLocations(relativePathParts, djangoProjectRootPath, project);
                        }
                    }
                }
            }
        }
    }
}
