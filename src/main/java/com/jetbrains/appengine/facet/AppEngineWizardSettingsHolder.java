package com.jetbrains.appengine.facet;

import com.jetbrains.django.facet.DjangoWizardSettingsHolder;

import org.jetbrains.annotations.Nullable;

/**
 * New-project wizard values of an App Engine project: the SDK folder, the application ID and the
 * framework on top ("Django", "Flask" or null); the Django values are those of its base.
 */
public class AppEngineWizardSettingsHolder extends DjangoWizardSettingsHolder {
    private String appEngineSdkFolder;
    private String applicationId;
    private String thirdPartyLib;

    public String getAppEngineSdkFolder() {
        return appEngineSdkFolder;
    }

    public void setAppEngineSdkFolder(String appEngineSdkFolder) {
        this.appEngineSdkFolder = appEngineSdkFolder;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    @Nullable
    public String getThirdPartyLib() {
        return thirdPartyLib;
    }

    public void setThirdPartyLib(@Nullable String thirdPartyLib) {
        this.thirdPartyLib = thirdPartyLib;
    }
}
