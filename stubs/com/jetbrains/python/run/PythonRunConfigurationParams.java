// Stand-in for the host's interface: the settings of a Python script configuration.
package com.jetbrains.python.run;

public interface PythonRunConfigurationParams {
  AbstractPythonRunConfigurationParams getBaseParams();
}
