// Stand-in for the host's interface: a popup list.
package com.intellij.openapi.ui.popup;

public interface ListPopup {
  void showInFocusCenter();
}
