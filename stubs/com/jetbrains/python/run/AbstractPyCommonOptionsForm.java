// Stand-in for the host's class: the form of the common Python run settings (interpreter options, working directory, SDK).
package com.jetbrains.python.run;

import com.intellij.ui.PanelWithAnchor;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractPyCommonOptionsForm implements AbstractPythonRunConfigurationParams, PanelWithAnchor {
  private final JPanel myMainPanel = new JPanel();
  private final JTextField myInterpreterOptions = new JTextField();
  private final JTextField myWorkingDirectory = new JTextField();
  /**
   * The SDK home is only kept in this field, with no control for it in the panel, unlike the
   * host's form, which offers an interpreter chooser.
   */
  private String mySdkHome;
  private JComponent myAnchor;

  protected AbstractPyCommonOptionsForm() {
    myMainPanel.add(myInterpreterOptions);
    myMainPanel.add(myWorkingDirectory);
  }

  public JComponent getMainPanel() {
    return myMainPanel;
  }

  @Override
  public String getInterpreterOptions() {
    return myInterpreterOptions.getText();
  }

  @Override
  public void setInterpreterOptions(String options) {
    myInterpreterOptions.setText(options);
  }

  @Override
  public String getWorkingDirectory() {
    return myWorkingDirectory.getText();
  }

  @Override
  public void setWorkingDirectory(String directory) {
    myWorkingDirectory.setText(directory);
  }

  @Override
  public String getSdkHome() {
    return mySdkHome;
  }

  @Override
  public void setSdkHome(String sdkHome) {
    mySdkHome = sdkHome;
  }

  @Override
  public JComponent getAnchor() {
    return myAnchor;
  }

  @Override
  public void setAnchor(JComponent anchor) {
    myAnchor = anchor;
  }
}
