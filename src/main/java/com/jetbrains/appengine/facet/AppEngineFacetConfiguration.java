/*
 * Holds the facet's two path settings as plain strings. readExternal and writeExternal store them
 * in the facet's element of the module file. getProjectRootFolderFile resolves the stored root to
 * a VirtualFile on demand.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.openapi.util.JDOMExternalizerUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.django.util.VirtualFileUtil;

import org.jdom.Element;
import org.jetbrains.annotations.Nullable;

/**
 * Settings of the App Engine facet: the SDK folder, and the folder holding app.yaml and index.yaml.
 * The module file keeps them as options "sdkFolder" and "projectRoot".
 */
public class AppEngineFacetConfiguration implements FacetConfiguration {
    /**
     * Both paths are null until they are set or read.
     */
    private String sdkFolder;
    private String projectRoot;

    public String getSdkFolder() {
        return sdkFolder;
    }

    public void setSdkFolder(String sdkFolder) {
        this.sdkFolder = sdkFolder;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    public void setProjectRoot(String projectRoot) {
        this.projectRoot = projectRoot;
    }

    @Nullable
    public VirtualFile getProjectRootFolderFile() {
        // Resolved again on each call from the stored string; null when the lookup finds nothing.
        return VirtualFileUtil.findFile(projectRoot);
    }

    @Override
    public void readExternal(Element element) {
        // Overwrites both fields, so any values set before loading are replaced.
        sdkFolder = JDOMExternalizerUtil.readField(element, "sdkFolder");
        projectRoot = JDOMExternalizerUtil.readField(element, "projectRoot");
    }

    @Override
    public void writeExternal(Element element) {
        // The field names must match those in readExternal, or saved settings won't load back.
        JDOMExternalizerUtil.writeField(element, "sdkFolder", sdkFolder);
        JDOMExternalizerUtil.writeField(element, "projectRoot", projectRoot);
    }
}
