// Stand-in for the host's class: a dialog with OK and Cancel. The window is made only when shown, so the content
// can be built without a display; with no display the dialog asks on the console.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;

  private final Disposable myDisposable = () -> { };
  private final JPanel myRoot = new JPanel(new BorderLayout());
  private final JLabel myErrorLabel = new JLabel();
  private String myTitle = "";
  private boolean myOKActionEnabled = true;
  private int myExitCode = CANCEL_EXIT_CODE;
  private JDialog myDialog;

  protected DialogWrapper(@Nullable Project project) {
  }

  protected void init() {
    JComponent center = createCenterPanel();
    if (center != null) myRoot.add(center, BorderLayout.CENTER);
    myRoot.add(myErrorLabel, BorderLayout.SOUTH);
  }

  @Nullable
  protected abstract JComponent createCenterPanel();

  @Nullable
  protected String getDimensionServiceKey() {
    return null;
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public Disposable getDisposable() {
    return myDisposable;
  }

  /** The first problem of the input, or null when there is none. */
  protected ValidationInfo doValidate() {
    return null;
  }

  /** Checks the input now (the host checks it as it changes); OK is enabled when it is valid. */
  protected void initValidation() {
    ValidationInfo info = doValidate();
    setErrorText(info == null ? null : info.message);
    setOKActionEnabled(info == null);
  }

  protected void setErrorText(@Nullable String text) {
    myErrorLabel.setText(text);
  }

  protected void setOKActionEnabled(boolean enabled) {
    myOKActionEnabled = enabled;
  }

  protected void doOKAction() {
    if (myOKActionEnabled) close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }

  public void close(int exitCode) {
    myExitCode = exitCode;
    if (myDialog != null) myDialog.dispose();
    Disposer.dispose(myDisposable);
  }

  public int getExitCode() {
    return myExitCode;
  }

  /**
   * Shows the dialog modally. With no display it asks on the console as {@link Messages} does, with its validation
   * message if any: an empty answer or "y" is OK (if the input is valid), anything else cancels.
   */
  public void show() {
    if (GraphicsEnvironment.isHeadless()) {
      ValidationInfo info = doValidate();
      if (Messages.showOkCancelDialog(info == null ? "OK?" : info.message, myTitle, null) != Messages.OK) {
        doCancelAction();
      }
      else {
        initValidation();
        doOKAction();
      }
      return;
    }
    myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
    myDialog.setContentPane(myRoot);
    myDialog.pack();
    myDialog.setVisible(true);
  }
}
