package com.jetbrains.python.templateLanguages;

import com.intellij.facet.ui.FacetValidatorsManager;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The new-project wizard's choice of template language and templates folder. */
public class TemplateLanguagePanel extends JPanel {
  private static final String[] LANGUAGES = {"None", "Django", "Jinja2", "Mako", "Chameleon"};
  private final JComboBox<String> myLanguage = new JComboBox<String>(LANGUAGES);
  private final JTextField myTemplatesFolder = new JTextField("templates");
  private final JLabel myLanguageLabel = new JLabel("Template language:");

  public TemplateLanguagePanel() {
    super(new GridLayout(2, 2));
    add(myLanguageLabel);
    add(myLanguage);
    add(new JLabel("Templates folder:"));
    add(myTemplatesFolder);
  }

  public String getTemplateLanguage() {
    return (String)myLanguage.getSelectedItem();
  }

  public void setTemplateLanguage(String language) {
    myLanguage.setSelectedItem(language);
  }

  public void setTemplatesFolder(String folder) {
    myTemplatesFolder.setText(folder);
  }

  public Dimension getLabelSize() {
    return myLanguageLabel.getPreferredSize();
  }

  /** The templates folder follows the project's name. */
  public void locationChanged(String projectName) {
    myTemplatesFolder.setText(projectName + File.separator + "templates");
  }

  public void saveSettings(TemplateSettingsHolder settings) {
    settings.setTemplateLanguage(getTemplateLanguage());
    settings.setTemplatesFolder(myTemplatesFolder.getText());
  }

  /** A change of language asks the wizard to validate again (the installed-engine warning may change). */
  public void registerValidators(final FacetValidatorsManager validatorsManager) {
    myLanguage.addActionListener(e -> validatorsManager.validate());
  }
}
