/*
 * Edits an App Engine server run configuration through a Swing form. The constructor builds the
 * layout and embeds the shared Python options form. It also adds a browser URL panel that reads
 * the host and port fields, then lines up the labels on one anchor. resetEditorFrom copies
 * configuration values into the fields, and applyEditorTo writes them back. applyEditorTo parses
 * the port and turns unparsable text into a ConfigurationException.
 */
package com.jetbrains.appengine.run;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.PanelWithAnchor;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.appengine.ui.AppEngineBundle;
import com.jetbrains.django.run.BrowserUrlPanel;
import com.jetbrains.python.run.AbstractPyCommonOptionsForm;
import com.jetbrains.python.run.AbstractPythonRunConfiguration;
import com.jetbrains.python.run.PyCommonOptionsFormFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

public class AppEngineServerRunConfigurationEditor extends SettingsEditor<AppEngineServerRunConfiguration> implements PanelWithAnchor {
  private JPanel rootPanel;
  private JTextField portField;
  private JPanel browserPanel;
  private JPanel optionsPanel;
  private JTextField additionalOptionsField;
  private JTextField hostField;
  private JBLabel additionalOptionsLabel;
  private BrowserUrlPanel browserUrlPanel;
  private AbstractPyCommonOptionsForm commonOptionsForm;
  private JComponent anchor;

  /**
   * Order matters here: initComponents must run first because it creates the panels and fields the
   * later steps add to or read. setAnchor comes last because it touches commonOptionsForm,
   * additionalOptionsLabel and browserUrlPanel, which must all exist by then.
   */
  public AppEngineServerRunConfigurationEditor(AppEngineServerRunConfiguration configuration) {
    initComponents();
    commonOptionsForm = PyCommonOptionsFormFactory.getInstance().createForm(configuration.getCommonOptionsFormData());
    optionsPanel.add(commonOptionsForm.getMainPanel(), BorderLayout.CENTER);
    browserUrlPanel = new BrowserUrlPanel() {
      @Override
      protected String getHost() {
        return hostField.getText();
      }

      @Override
      protected String getPort() {
        // A blank or whitespace-only port field makes the browser URL use 8080, so the URL is
        // still complete. Any other text, even non-numeric text, is passed through as typed.
        final String port = portField.getText();
        return StringUtil.isEmptyOrSpaces(port) ? "8080" : port;
      }
    };

    browserPanel.add(browserUrlPanel, BorderLayout.CENTER);
    // Hands the host and port fields to the browser panel; its getHost and getPort overrides above
    // read those same fields.
    browserUrlPanel.watch(hostField, portField);
    setAnchor(commonOptionsForm.getAnchor());
  }

  @Override
  protected void resetEditorFrom(AppEngineServerRunConfiguration configuration) {
    AbstractPythonRunConfiguration.copyParams(configuration, commonOptionsForm);
    final Integer port = configuration.getPort();
    // A null port shows as an empty field, and applyEditorTo maps an empty field back to null, so
    // "no port" survives a reset/apply round trip.
    portField.setText(port != null ? Integer.toString(port) : "");
    hostField.setText(configuration.getHost());
    browserUrlPanel.setBrowserUrl(configuration.getBrowserUrl());
    additionalOptionsField.setText(configuration.getAdditionalOptions());
    browserUrlPanel.setLaunchJavascriptDebugger(configuration.isLaunchJavascriptDebugger());
  }

  @Override
  protected void applyEditorTo(AppEngineServerRunConfiguration configuration) throws ConfigurationException {
    // The common options are copied before the port is validated, so they reach the configuration
    // even when the port check below throws.
    AbstractPythonRunConfiguration.copyParams(commonOptionsForm, configuration);
    Integer port = null;
    final String portStr = portField.getText();
    // Only a truly empty string means "no port". Whitespace such as " " is not empty, so it goes
    // to parseInt, fails and raises the port error, unlike getPort above, which treats it as
    // blank.
    if (!StringUtil.isEmpty(portStr)) {
      try {
        port = Integer.parseInt(portStr);
      }
      catch (NumberFormatException e) {
        // Text like "80a", or "99999999999" (beyond int range), raises NumberFormatException here.
        // It becomes the bundled port-error message, and none of the later setters run.
        throw new ConfigurationException(AppEngineBundle.message("port-error"));
      }
    }
    configuration.setPort(port);
    configuration.setHost(hostField.getText());
    configuration.setBrowserUrl(browserUrlPanel.getBrowserUrl());
    configuration.setAdditionalOptions(additionalOptionsField.getText());
    configuration.setLaunchJavascriptDebugger(browserUrlPanel.isLaunchJavascriptDebugger());
  }

  @NotNull
  protected JComponent createEditor() {
    // Returns the grid panel built by initComponents, so the constructor must have run first.
    return rootPanel;
  }

  @Override
  public JComponent getAnchor() {
    return anchor;
  }

  @Override
  public void setAnchor(JComponent anchor) {
    this.anchor = anchor;
    commonOptionsForm.setAnchor(anchor);
    additionalOptionsLabel.setAnchor(anchor);
    browserUrlPanel.setAnchor(anchor);
  }

  // Builds the form layout: host/port row, additional options row, browser panel and common options panel
  private void initComponents() {
    final JPanel panel = new JPanel();
    rootPanel = panel;
    // The grid has five rows and four columns. Row 0 holds the host label, host field, port label
    // and port field. Row 1 holds the options label plus a field spanning columns 1 to 3. Row 2
    // holds the browser panel across all columns, row 3 a spacer, and row 4 the common options
    // panel.
    panel.setLayout(new GridLayoutManager(5, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JLabel portLabel = new JBLabel();
    portLabel.setText("Port:");
    panel.add(portLabel, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null));
    final JTextField portTextField = new JTextField();
    portField = portTextField;
    panel.add(portTextField, new GridConstraints(0, 3, 1, 1, 4, 0, 0, 0, null, new Dimension(75, -1), null));
    final JPanel browserContainer = new JPanel();
    browserPanel = browserContainer;
    browserContainer.setLayout(new BorderLayout(0, 0));
    panel.add(browserContainer, new GridConstraints(2, 0, 1, 4, 0, 3, 3, 3, null, null, null));
    final JTextField hostTextField = new JTextField();
    hostField = hostTextField;
    hostTextField.setColumns(20);
    panel.add(hostTextField, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JTextField optionsTextField = new JTextField();
    additionalOptionsField = optionsTextField;
    panel.add(optionsTextField, new GridConstraints(1, 1, 1, 3, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    final JPanel optionsContainer = new JPanel();
    optionsPanel = optionsContainer;
    optionsContainer.setLayout(new BorderLayout(0, 0));
    panel.add(optionsContainer, new GridConstraints(4, 0, 1, 4, 0, 3, 3, 3, null, null, null));
    panel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
    final JBLabel optionsLabel = new JBLabel();
    additionalOptionsLabel = optionsLabel;
    optionsLabel.setText("Additional options:");
    panel.add(optionsLabel, new GridConstraints(1, 0, 1, 1, 0, 0, 0, 0, null, null, null));
    final JLabel hostLabel = new JBLabel();
    hostLabel.setText("Host:");
    panel.add(hostLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
  }

  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }
}
