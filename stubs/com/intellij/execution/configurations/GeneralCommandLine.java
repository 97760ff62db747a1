// Stand-in for the host's class: a command line, started with java.lang.ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.openapi.util.UserDataHolderBase;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine extends UserDataHolderBase {
  private String myExePath;
  private File myWorkDirectory;
  private final ParametersList myParameters = new ParametersList();
  private final Map<String, String> myEnvironment = new LinkedHashMap<String, String>();

  public void setExePath(String exePath) {
    myExePath = exePath;
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new File(path);
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    setWorkDirectory(path);
    return this;
  }

  public void addParameter(String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(List<String> parameters) {
    for (String parameter : parameters) addParameter(parameter);
  }

  public ParametersList getParametersList() {
    return myParameters;
  }

  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public List<String> getCommandLineList() {
    List<String> result = new ArrayList<String>();
    result.add(myExePath);
    result.addAll(myParameters.getList());
    return result;
  }

  public String getCommandLineString() {
    // Joined with no quoting, so a parameter holding blanks reads as several, unlike IntelliJ's
    // quoted string.
    return String.join(" ", getCommandLineList());
  }

  public Process createProcess() throws ExecutionException {
    // A missing work directory only shows as the IOException from start, where IntelliJ checks it
    // first.
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList()).directory(myWorkDirectory);
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e);
    }
  }
}
