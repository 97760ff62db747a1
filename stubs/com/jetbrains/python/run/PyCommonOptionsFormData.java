// Stand-in for the host's interface: what the common Python options form needs of its configuration.
package com.jetbrains.python.run;

import com.intellij.openapi.project.Project;

public interface PyCommonOptionsFormData {
  Project getProject();
}
