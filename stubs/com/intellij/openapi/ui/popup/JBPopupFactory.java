// Stand-in for the host's class: makes popups; a list popup here takes its first value when shown.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.popup.util.BaseListPopupStep;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> ListPopup createListPopup(final BaseListPopupStep<T> step) {
    return () -> {
      if (!step.getValues().isEmpty()) step.onChosen(step.getValues().get(0), true);
    };
  }
}
