// Stand-in for the host's class: a "go to" popup's items from a list.
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.project.Project;

import java.util.List;

public class ListChooseByNameModel<T> {
  private final List<T> myItems;
  private final String myPrompt;

  public ListChooseByNameModel(Project project, String prompt, String notInMessage, List<T> items) {
    myPrompt = prompt;
    myItems = items;
  }

  public List<T> getItems() {
    return myItems;
  }

  public String getPromptText() {
    return myPrompt;
  }
}
