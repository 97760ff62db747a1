// Stand-in for the host's class: a "go to" popup.
package com.intellij.ide.util.gotoByName;

public abstract class ChooseByNamePopupComponent {
  /** Told of the item chosen and of the popup's close. */
  public abstract static class Callback {
    public abstract void elementChosen(Object element);

    public void onClose() {
    }
  }
}
