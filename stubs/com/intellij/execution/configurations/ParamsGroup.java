// Stand-in for the host's class: a named group of command-line parameters.
package com.intellij.execution.configurations;

import java.util.List;

public class ParamsGroup {
  private final String myId;
  private final ParametersList myParams = new ParametersList();

  public ParamsGroup(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }

  public void addParameter(String parameter) {
    myParams.add(parameter);
  }

  public void addParameters(String... parameters) {
    for (String parameter : parameters) myParams.add(parameter);
  }

  public void addParametersString(String parameters) {
    myParams.addParametersString(parameters);
  }

  public List<String> getParameters() {
    return myParams.getList();
  }
}
