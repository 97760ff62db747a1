// Stand-in for the host's class: a "go to" popup; here it lists the items on stdout and reads the chosen name from
// stdin (a blank line cancels).
package com.intellij.ide.util.gotoByName;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChooseByNamePopup extends ChooseByNamePopupComponent {
  private final ListChooseByNameModel<?> myModel;

  private ChooseByNamePopup(ListChooseByNameModel<?> model) {
    myModel = model;
  }

  public static ChooseByNamePopup createPopup(Project project, ListChooseByNameModel<?> model, PsiElement context) {
    return new ChooseByNamePopup(model);
  }

  public void setShowListForEmptyPattern(boolean showListForEmptyPattern) {
  }

  public boolean isClosedByShiftEnter() {
    return false;
  }

  public void invoke(Callback callback, ModalityState modalityState, boolean allowMultipleSelection) {
    for (Object item : myModel.getItems()) System.out.println(item);
    System.out.print(myModel.getPromptText() + " ");
    try {
      String line = new BufferedReader(new InputStreamReader(System.in)).readLine();
      String typed = line == null ? "" : line.trim();
      for (Object item : myModel.getItems()) {
        // Chooses the first item whose text up to the first space equals the typed line, whereas
        // the platform's popup filters items by pattern as the user types.
        if (!typed.isEmpty() && String.valueOf(item).split(" ")[0].equals(typed)) {
          callback.elementChosen(item);
          break;
        }
      }
    }
    catch (IOException ignored) {
    }
    callback.onClose();
  }
}
