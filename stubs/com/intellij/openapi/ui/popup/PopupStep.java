// Stand-in for the host's interface: a step of a list popup.
package com.intellij.openapi.ui.popup;

public interface PopupStep<T> {
  PopupStep FINAL_CHOICE = null;

  PopupStep<?> onChosen(T selectedValue, boolean finalChoice);
}
