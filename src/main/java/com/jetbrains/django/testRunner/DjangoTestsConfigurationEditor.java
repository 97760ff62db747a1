/*
 * Builds and drives the Swing form for editing a Django tests run configuration: a target field, a
 * custom settings file chooser, an options field and the shared Python options form embedded
 * beneath them. resetEditorFrom copies a configuration into the widgets and applyEditorTo copies
 * the widgets back, with the common Python parameters handled by
 * AbstractPythonRunConfiguration.copyParams in both directions. Each checkbox controls whether its
 * text field is enabled, and this is kept in step both on reset and through action listeners. The
 * constructor must call setupUI before anything else, because every component field is null until
 * it runs. A single anchor component, taken from the common form, is passed to both checkboxes and
 * the common form so their labels line up.
 */
package com.jetbrains.django.testRunner;

import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.jetbrains.python.run.AbstractPyCommonOptionsForm;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PyCommonOptionsFormFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class DjangoTestsConfigurationEditor extends SettingsEditor<DjangoTestsRunConfiguration> implements PanelWithAnchor {
  private JPanel optionsPanel;
  private JPanel rootPanel;
  private JTextField targetField;
  private TextFieldWithBrowseButton settingsFileField;
  private JBCheckBox customSettingsCheckBox;
  private JBCheckBox useOptionsCheckBox;
  private JTextField optionsField;
  private AbstractPyCommonOptionsForm commonOptionsForm;


  private JComponent anchor;

  /**
   * The enabled state of each field is set by hand after its checkbox, because a programmatic
   * setSelected does not fire the action listeners added in the constructor.
   */
  protected void resetEditorFrom(DjangoTestsRunConfiguration runConfiguration) {
    AbstractPythonRunConfiguration.copyParams(runConfiguration, commonOptionsForm);
    targetField.setText(runConfiguration.getTarget());
    settingsFileField.setText(runConfiguration.getSettingsFile());
    customSettingsCheckBox.setSelected(runConfiguration.useCustomSettings());
    settingsFileField.setEnabled(customSettingsCheckBox.isSelected());
    useOptionsCheckBox.setSelected(runConfiguration.isUseOptions());
    optionsField.setEnabled(useOptionsCheckBox.isSelected());
    optionsField.setText(runConfiguration.getOptions());
  }

  /**
   * Both text fields are written even when their checkbox is off, so a disabled settings path or
   * options string is kept and shows up again on the next reset.
   */
  protected void applyEditorTo(DjangoTestsRunConfiguration runConfiguration) throws ConfigurationException {
    AbstractPythonRunConfiguration.copyParams(commonOptionsForm, runConfiguration);
    runConfiguration.setTarget(targetField.getText());
    runConfiguration.setSettingsFile(settingsFileField.getText());
    runConfiguration.useCustomSettings(customSettingsCheckBox.isSelected());
    runConfiguration.setOptions(optionsField.getText());
    runConfiguration.setUseOptions(useOptionsCheckBox.isSelected());
  }

  /**
   * The common form is created after setupUI and before setAnchor, since setAnchor calls into it
   * and a null form would throw there.
   */
  public DjangoTestsConfigurationEditor(DjangoTestsRunConfiguration configuration) {
    setupUI();
    commonOptionsForm = PyCommonOptionsFormFactory.getInstance().createForm(configuration.getCommonOptionsFormData());
    optionsPanel.add(commonOptionsForm.getMainPanel(), BorderLayout.CENTER);
    // The chooser accepts a single local file; the empty string leaves the dialog without a
    // description.
    settingsFileField.addBrowseFolderListener("Select Django settings file", "", configuration.getProject(), FileChooserDescriptorFactory.createSingleLocalFileDescriptor());
    setAnchor(commonOptionsForm.getAnchor());
    // Initial enabled states come from the configuration itself, before any reset has run.
    settingsFileField.setEnabled(configuration.useCustomSettings());
    optionsField.setEnabled(configuration.isUseOptions());
    // These listeners cover user clicks only; programmatic changes are synced in resetEditorFrom.
    customSettingsCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        settingsFileField.setEnabled(customSettingsCheckBox.isSelected());
      }
    });
    useOptionsCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        optionsField.setEnabled(useOptionsCheckBox.isSelected());
      }
    });
  }

  @NotNull
  protected JComponent createEditor() {
    return rootPanel;
  }

  /**
   * Holds the common form's anchor unless setAnchor is called with another one.
   */
  public JComponent getAnchor() {
    return anchor;
  }

  /**
   * Passing the anchor to both checkboxes and the common form lines up their label columns.
   */
  public void setAnchor(JComponent anchor) {
    this.anchor = anchor;
    customSettingsCheckBox.setAnchor(anchor);
    useOptionsCheckBox.setAnchor(anchor);

    commonOptionsForm.setAnchor(anchor);
  }

  // Builds the editor's form layout and creates its components.
  private void setupUI() {
    rootPanel = new JPanel();
    // The grid has 4 rows and 2 columns: target on row 0, custom settings on row 1, options on row
    // 2, and the common options panel on row 3.
    rootPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
    JLabel targetLabel = new JLabel();
    targetLabel.setText("Target:");
    rootPanel.add(targetLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    targetField = new JTextField();
    // A preferred width of 150 with height -1 keeps the default preferred height.
    rootPanel.add(targetField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    optionsPanel = new JPanel();
    optionsPanel.setLayout(new BorderLayout(0, 0));
    // optionsPanel spans both columns and stays empty until the constructor adds the common form
    // to its centre.
    rootPanel.add(optionsPanel, new GridConstraints(3, 0, 1, 2, 0, 3, 3, 3, null, null, null));
    settingsFileField = new TextFieldWithBrowseButton();
    rootPanel.add(settingsFileField, new GridConstraints(1, 1, 1, 1, 0, 1, 6, 0, null, null, null));
    customSettingsCheckBox = new JBCheckBox();
    customSettingsCheckBox.setSelected(false);
    customSettingsCheckBox.setText("Custom settings:");
    rootPanel.add(customSettingsCheckBox, new GridConstraints(1, 0, 1, 1, 0, 0, 0, 0, null, null, null));
    useOptionsCheckBox = new JBCheckBox();
    useOptionsCheckBox.setSelected(false);
    useOptionsCheckBox.setText("Options:");
    rootPanel.add(useOptionsCheckBox, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
    optionsField = new JTextField();
    rootPanel.add(optionsField, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    targetLabel.setLabelFor(targetField);
  }

  /**
   * Returns the same panel as createEditor.
   */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }
}
