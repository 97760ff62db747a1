// Stand-in for the host's class: base of run configurations, holding the user data its extensions keep on it.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.UserDataHolderBase;

public abstract class RunConfigurationBase extends UserDataHolderBase implements RunConfiguration {
}
