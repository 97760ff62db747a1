// Stand-in for the host's class: a list popup step over values.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.PopupStep;

import java.util.List;

public class BaseListPopupStep<T> implements PopupStep<T> {
  private final List<T> myValues;

  public BaseListPopupStep(String title, List<T> values) {
    myValues = values;
  }

  public List<T> getValues() {
    return myValues;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
