/*
 * Provides the settings form for a Django server run configuration, pairing Swing fields for host,
 * port, extra options, a custom run command and the test-server and no-reload flags with a shared
 * Python options form and a browser URL panel. The constructor builds the layout first, since
 * every later step adds to or wires the components it creates. resetEditorFrom copies a
 * configuration into the fields and applyEditorTo writes them back, parsing the port and rejecting
 * text that is not a whole number. Two change listeners disable the custom-command checkbox while
 * the test server is selected, and the reverse, and one anchor component is shared across the
 * sub-panels.
 */
package com.jetbrains.django.run;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.run.AbstractPyCommonOptionsForm;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PyCommonOptionsFormFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jetbrains.annotations.NotNull;

public class DjangoServerRunConfigurationEditor extends SettingsEditor<DjangoServerRunConfiguration> implements PanelWithAnchor {
  private JPanel rootPanel;
  private JTextField portField;
  private JTextField additionalOptionsField;
  private JTextField hostField;
  private JCheckBox runTestServerCheckBox;
  private JCheckBox noReloadCheckBox;
  private JPanel browserUrlContainer;
  private JPanel commonOptionsContainer;
  private JBCheckBox customRunCommandCheckBox;
  private JTextField customRunCommandField;
  private JBLabel additionalOptionsLabel;

  /**
   * Reads host and port from this form's own fields through the overrides below rather than
   * holding copies of them.
   */
  private BrowserUrlPanel browserUrlPanel;
  private AbstractPyCommonOptionsForm commonOptionsForm;
  private JComponent anchor;

  public DjangoServerRunConfigurationEditor(final DjangoServerRunConfiguration configuration) {
    // Must run first: it creates every component the following lines use, which would otherwise
    // still be null.
    $$$setupUI$$$();

    // The shared Python options form is built from the configuration's form data and placed in the
    // container reserved for it in the bottom grid row.
    commonOptionsForm = PyCommonOptionsFormFactory.getInstance().createForm(configuration.getCommonOptionsFormData());
    commonOptionsContainer.add(commonOptionsForm.getMainPanel(), BorderLayout.CENTER);

    browserUrlPanel = new BrowserUrlPanel() {
      @Override
      protected String getHost() {
        return hostField.getText();
      }

      @Override
      protected String getPort() {
        return portField.getText();
      }
    };
    browserUrlContainer.add(browserUrlPanel, BorderLayout.CENTER);
    browserUrlPanel.watch(hostField, portField);

    runTestServerCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // While the test server is selected, the no-reload and custom-command checkboxes are
        // disabled; clearing it enables them again.
        final boolean enable = !runTestServerCheckBox.isSelected();
        noReloadCheckBox.setEnabled(enable);
        customRunCommandCheckBox.setEnabled(enable);
      }
    });

    customRunCommandCheckBox.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        // Selecting a custom run command enables its text field and disables the test-server
        // checkbox, so the form does not let both modes be chosen together.
        final boolean isCustomRunCommand = customRunCommandCheckBox.isSelected();
        customRunCommandField.setEnabled(isCustomRunCommand);
        runTestServerCheckBox.setEnabled(!isCustomRunCommand);
      }
    });
    // The listener fires only when the state changes and the checkbox starts cleared, so the field
    // is disabled here to match; selecting the checkbox in resetEditorFrom then fires the listener
    // and enables it.
    customRunCommandField.setEnabled(false);

    // Makes the custom-command checkbox the anchor for every sub-panel, through setAnchor below.
    setAnchor(customRunCommandCheckBox);
  }

  /**
   * Copies the shared options first, then each Django field; a null port shows as an empty field,
   * and setting the checkboxes fires the listeners above so the enabled states follow the loaded
   * values.
   */
  protected void resetEditorFrom(DjangoServerRunConfiguration configuration) {
    AbstractPythonRunConfiguration.copyParams(configuration, commonOptionsForm);

    final Integer port = configuration.getPort();
    portField.setText(port != null ? Integer.toString(port) : "");
    hostField.setText(configuration.getHost());
    additionalOptionsField.setText(configuration.getAdditionalOptions());
    browserUrlPanel.setBrowserUrl(configuration.getBrowserUrl());
    runTestServerCheckBox.setSelected(configuration.isRunTestServer());
    noReloadCheckBox.setSelected(configuration.isRunNoReload());
    customRunCommandCheckBox.setSelected(configuration.isUseCustomRunCommand());
    customRunCommandField.setText(configuration.getCustomRunCommand());
    browserUrlPanel.setLaunchJavascriptDebugger(configuration.isLaunchJavascriptDebugger());
  }

  protected void applyEditorTo(DjangoServerRunConfiguration configuration) throws ConfigurationException {
    // Runs before the port check, so the shared options are already copied into the configuration
    // when a bad port makes the method throw.
    AbstractPythonRunConfiguration.copyParams(commonOptionsForm, configuration);

    // Empty port text leaves the port null, which resetEditorFrom shows again as an empty field.
    // Parsing is strict: "8000" gives 8000, while " 8000", "80a" or "99999999999" (beyond int
    // range) throw NumberFormatException and become a ConfigurationException with the bundle's
    // port error message.
    Integer port = null;
    final String portStr = portField.getText();
    if (!StringUtil.isEmpty(portStr)) {
      try {
        port = Integer.parseInt(portStr);
      }
      catch (NumberFormatException e) {
        throw new ConfigurationException(DjangoBundle.message("port-error"));
      }
    }
    configuration.setPort(port);
    configuration.setHost(hostField.getText());
    configuration.setAdditionalOptions(additionalOptionsField.getText());
    configuration.setBrowserUrl(browserUrlPanel.getBrowserUrl());
    configuration.setRunTestServer(runTestServerCheckBox.isSelected());
    configuration.setRunNoReload(noReloadCheckBox.isSelected());
    configuration.setUseCustomRunCommand(customRunCommandCheckBox.isSelected());
    // The custom command text is saved even when its checkbox is cleared, so it comes back on the
    // next reset.
    configuration.setCustomRunCommand(customRunCommandField.getText());
    configuration.setLaunchJavascriptDebugger(browserUrlPanel.isLaunchJavascriptDebugger());
  }

  @NotNull
  protected JComponent createEditor() {
    return rootPanel;
  }

  public JComponent getAnchor() {
    return anchor;
  }

  /**
   * Stores the anchor and hands the same component to the options form, the additional-options
   * label, the browser URL panel and the custom-command checkbox so they can align to it; the
   * constructor calls this only after all of them exist.
   */
  public void setAnchor(JComponent anchor) {
    this.anchor = anchor;
    commonOptionsForm.setAnchor(anchor);
    additionalOptionsLabel.setAnchor(anchor);
    browserUrlPanel.setAnchor(anchor);
    customRunCommandCheckBox.setAnchor(anchor);
  }

  /**
   * Builds the form components and their layout.
   *
   * @noinspection ALL
   */
  private void $$$setupUI$$$() {
    rootPanel = new JPanel();
    // Eight rows by four columns: row 0 holds host and port, 1 additional options, 2 the browser
    // URL container, 3 the custom command row, 4 test server, 5 no reload, 6 a spacer and 7 the
    // common options container.
    rootPanel.setLayout(new GridLayoutManager(8, 4, new Insets(0, 0, 0, 0), -1, -1));
    final Spacer spacer1 = new Spacer();
    // This vertical spacer in row 6 takes the spare height, keeping the rows above compact and
    // pushing the common options to the bottom.
    rootPanel.add(spacer1, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    additionalOptionsLabel = new JBLabel();
    additionalOptionsLabel.setText("Additional options:");
    rootPanel.add(additionalOptionsLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    additionalOptionsField = new JTextField();
    rootPanel.add(additionalOptionsField, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    final JLabel label1 = new JLabel();
    label1.setText("Host:");
    rootPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    hostField = new JTextField();
    hostField.setColumns(20);
    rootPanel.add(hostField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    runTestServerCheckBox = new JCheckBox();
    runTestServerCheckBox.setText("Test server");
    rootPanel.add(runTestServerCheckBox, new GridConstraints(4, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    browserUrlContainer = new JPanel();
    browserUrlContainer.setLayout(new BorderLayout(0, 0));
    rootPanel.add(browserUrlContainer, new GridConstraints(2, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    noReloadCheckBox = new JCheckBox();
    noReloadCheckBox.setText("No reload");
    rootPanel.add(noReloadCheckBox, new GridConstraints(5, 0, 1, 4, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel1 = new JPanel();
    // A nested one-row grid puts the custom-command checkbox and its text field side by side in
    // row 3.
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    rootPanel.add(panel1, new GridConstraints(3, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    customRunCommandCheckBox = new JBCheckBox();
    customRunCommandCheckBox.setText("Custom run command:");
    panel1.add(customRunCommandCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    customRunCommandField = new JTextField();
    customRunCommandField.setColumns(20);
    panel1.add(customRunCommandField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    commonOptionsContainer = new JPanel();
    commonOptionsContainer.setLayout(new BorderLayout(0, 0));
    rootPanel.add(commonOptionsContainer, new GridConstraints(7, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label2 = new JLabel();
    // The bundle's port text may carry an '&' mnemonic marker, which the helper below strips and
    // turns into the label's mnemonic.
    setLabelTextWithMnemonic(label2, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("port"));
    rootPanel.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    portField = new JTextField();
    portField.setHorizontalAlignment(JTextField.RIGHT);
    // A fixed 70-pixel preferred and maximum width keeps the port box narrow in the last column
    // while the host field grows.
    rootPanel.add(portField, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(70, -1), new Dimension(70, -1)));
    // Linking labels to fields lets a label's mnemonic move focus to its field.
    additionalOptionsLabel.setLabelFor(additionalOptionsField);
    label1.setLabelFor(hostField);
    label2.setLabelFor(portField);
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    // Returns the same root panel as createEditor.
    return rootPanel;
  }

  /**
   * Only the first '&' followed by another character marks a mnemonic; "&&" yields a literal '&',
   * and a trailing lone '&' is dropped. For "Po&rt:", the '&' at index 2 is skipped, 'r' becomes
   * the mnemonic at index 2 of the result, and the label shows "Port:".
   */
  private void setLabelTextWithMnemonic(JLabel label, String text) {
    StringBuffer result = new StringBuffer();
    char mnemonic='\0';
    int mnemonicIndex=-1;
    boolean haveMnemonic=false;
    for(int i=0;i<text.length();i++){
      if (text.charAt(i)=='&'){
        i++;
        // A '&' as the last character has nothing to mark, so the loop ends without appending it.
        if (i==text.length()) break;
        // A second '&' falls through and is appended once as a literal; markers after the first
        // mnemonic are removed but set nothing, so "A&B&C" shows "ABC" with mnemonic 'B'.
        if (!haveMnemonic && text.charAt(i)!='&'){
          haveMnemonic=true;
          mnemonic=text.charAt(i);
          mnemonicIndex=result.length();
        }
      }
      result.append(text.charAt(i));
    }
    label.setText(result.toString());
    if (haveMnemonic){
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
