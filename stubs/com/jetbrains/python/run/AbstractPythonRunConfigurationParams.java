// Stand-in for the host's interface: the settings a Python run configuration and its form share.
package com.jetbrains.python.run;

public interface AbstractPythonRunConfigurationParams {
  String getInterpreterOptions();

  void setInterpreterOptions(String options);

  String getWorkingDirectory();

  void setWorkingDirectory(String directory);

  String getSdkHome();

  void setSdkHome(String sdkHome);
}
