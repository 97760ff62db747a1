/*
 * Shows the Django part of the new-project wizard: a template language panel, an application name
 * field and an admin checkbox, laid out on a four-column grid. The project name is not edited
 * here. It is set from outside and then checked together with the app name. Typing in the app name
 * field asks the registered validators manager to revalidate. saveSettings copies the project
 * name, template settings, app name and admin flag into a settings holder.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jetbrains.django.ui.DjangoBundle;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

public class DjangoProjectCreateWizardPanel extends JPanel {
  private final TemplateLanguagePanel templatesPanel;
  private String projectName;
  private JBTextField appNameField;
  private JPanel rootPanel;
  private JCheckBox enableAdminCheckBox;
  private JPanel templatesContainer;
  private JLabel appNameLabel;

  public DjangoProjectCreateWizardPanel() {
    super(new BorderLayout());
    // initComponents must run first, because it assigns rootPanel, templatesContainer and
    // appNameLabel, which the following lines use.
    initComponents();
    add(rootPanel, BorderLayout.CENTER);
    templatesPanel = new TemplateLanguagePanel();
    templatesPanel.setTemplateLanguage("Django");
    templatesContainer.add(templatesPanel);
    // Giving the app name label the template panel's label size makes both labels the same width.
    appNameLabel.setPreferredSize(templatesPanel.getLabelSize());
  }

  public TemplateLanguagePanel getTemplatesPanel() {
    return templatesPanel;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public void registerValidators(FacetValidatorsManager validatorsManager) {
    templatesPanel.registerValidators(validatorsManager);
    // Only the app name field gets a listener here, because this panel has no field for the
    // project name.
    addAppNameValidator(validatorsManager, appNameField);
  }

  private static void addAppNameValidator(FacetValidatorsManager validator, JTextField tf) {
    tf.getDocument().addDocumentListener(new DocumentAdapter() {
      protected void textChanged(DocumentEvent e) {
        validator.validate();
      }
    });
  }

  public void saveSettings(DjangoWizardSettingsHolder optionHolder) {
    optionHolder.setProjectName(projectName);
    templatesPanel.saveSettings(optionHolder);
    optionHolder.setApplicationName(getAppName());
    optionHolder.setEnableAdmin(enableAdminCheckBox.isSelected());
  }

  public String getAppName() {
    return appNameField.getText();
  }

  public ValidationResult getValidationResult() {
    // The project name is checked first, and its failure is returned on its own; only a valid or
    // null name goes on to the app name checks.
    final ValidationResult projValidation = validateProjectName(projectName);
    if (projValidation != ValidationResult.OK)
      return projValidation;
    return validateDjangoNames(projectName);
  }

  public static ValidationResult validateProjectName(String projectName) {
    // A null project name counts as valid; any other value must pass StringUtil's Java identifier
    // test, so "my-site" fails on the hyphen.
    if (projectName != null && !StringUtil.isJavaIdentifier(projectName)) {
      return new ValidationResult(DjangoBundle.message("django.facet.wizard.error.bad.project.name"));
    }
    return ValidationResult.OK;
  }

  public ValidationResult validateDjangoNames(final String projectName) {
    return validateDjangoNames(projectName, getAppName());
  }

  public static ValidationResult validateDjangoNames(String projectName, String appName) {
    // An empty app name skips the identifier check; a non-empty one such as "1app" fails it
    // because it starts with a digit.
    if (appName.length() > 0 && !StringUtil.isJavaIdentifier(appName)) {
      return new ValidationResult(DjangoBundle.message("django.facet.wizard.error.bad.app.name"));
    }
    // Even valid names are rejected when they are equal: project "site" with app "site" fails,
    // while an empty app name never equals a null project name.
    if (appName.equals(projectName)) {
      return new ValidationResult(DjangoBundle.message("django.facet.wizard.error.project.equals.app.name"));
    }
    return ValidationResult.OK;
  }

  private void initComponents() {
    final JPanel panel1 = new JPanel();
    rootPanel = panel1;
    // The grid has four rows and four columns: row 0 holds the template panel across all columns,
    // row 1 the app name label and field, row 2 the checkbox, and row 3 a vertical spacer.
    panel1.setLayout(new GridLayoutManager(4, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
    final JPanel panel2 = new JPanel();
    templatesContainer = panel2;
    panel2.setLayout(new BorderLayout(0, 0));
    panel1.add(panel2, new GridConstraints(0, 0, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JBLabel jBLabel1 = new JBLabel();
    appNameLabel = jBLabel1;
    // The label text comes from the Django resource bundle key and may carry an '&' mnemonic
    // marker, which loadLabelText parses.
    loadLabelText(jBLabel1, ResourceBundle.getBundle("com/jetbrains/django/ui/Django").getString("app-name"));
    panel1.add(jBLabel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JBTextField jBTextField1 = new JBTextField();
    appNameField = jBTextField1;
    panel1.add(jBTextField1, new GridConstraints(1, 1, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    final JCheckBox jCheckBox1 = new JCheckBox();
    enableAdminCheckBox = jCheckBox1;
    jCheckBox1.setText("Enable Django admin");
    jCheckBox1.setMnemonic('E');
    jCheckBox1.setDisplayedMnemonicIndex(0);
    // The admin option starts selected, so saveSettings reports true unless the user clears it.
    jCheckBox1.setSelected(true);
    panel1.add(jCheckBox1, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer spacer1 = new Spacer();
    panel1.add(spacer1, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
  }

  /**
   * @noinspection ALL
   */
  public JComponent $$$getRootComponent$$$() {
    return rootPanel;
  }

  /**
   * Sets the label text, using the first single '&' as the mnemonic marker.
   *
   * @noinspection ALL
   */
  private void loadLabelText(JLabel component, String text) {
    StringBuffer result = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;
    for (int i = 0; i < text.length(); i++) {
      // An '&' is dropped and the character after it is appended instead; a trailing '&' ends the
      // loop, so "Name&" becomes "Name".
      if (text.charAt(i) == '&') {
        i++;
        if (i == text.length()) break;
        // A doubled "&&" yields one literal '&', and later single markers are removed without
        // setting a mnemonic. For example, "App &name" gives the text "App name" with mnemonic 'n'
        // at index 4.
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          mnemonicIndex = result.length();
        }
      }
      result.append(text.charAt(i));
    }
    component.setText(result.toString());
    if (haveMnemonic) {
      component.setDisplayedMnemonic(mnemonic);
      component.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }
}
