// Stand-in for the host's class: command-line parameters, plain ones then those of the groups in order.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParametersList {
  private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");
  private final List<String> myParameters = new ArrayList<String>();
  private final List<ParamsGroup> myGroups = new ArrayList<ParamsGroup>();

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  /** Splits at blanks; double quotes keep blanks in one parameter. */
  public void addParametersString(String parameters) {
    if (parameters == null) return;
    Matcher matcher = WORD.matcher(parameters);
    while (matcher.find()) myParameters.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
  }

  public ParamsGroup addParamsGroup(String id) {
    ParamsGroup group = new ParamsGroup(id);
    myGroups.add(group);
    return group;
  }

  public ParamsGroup getParamsGroup(String id) {
    for (ParamsGroup group : myGroups) {
      if (group.getId().equals(id)) return group;
    }
    return null;
  }

  public List<String> getList() {
    List<String> result = new ArrayList<String>(myParameters);
    for (ParamsGroup group : myGroups) result.addAll(group.getParameters());
    return result;
  }
}
