/*
 * Collects a template language name and a templates folder path in a two-by-two grid and writes
 * both into a TemplateSettingsHolder through saveSettings. The combo box offers a fixed list of
 * names, with "None" first and selected by default, and registerValidators reruns validation
 * whenever the choice changes.
 */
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
  /**
   * These names are saved as the template language; other code compares them with "None" and
   * lower-cases them into package names.
   */
  private static final String[] LANGUAGES = {"None", "Django", "Jinja2", "Mako", "Chameleon"};
  private final JComboBox<String> language = new JComboBox<String>(LANGUAGES);
  private final JTextField templatesFolder = new JTextField("templates");
  private final JLabel languageLabel = new JLabel("Template language:");

  public TemplateLanguagePanel() {
    super(new GridLayout(2, 2));
    add(languageLabel);
    add(language);
    add(new JLabel("Templates folder:"));
    add(templatesFolder);
  }

  public String getTemplateLanguage() {
    return (String)language.getSelectedItem();
  }

  public void setTemplateLanguage(String language) {
    this.language.setSelectedItem(language);
  }

  public void setTemplatesFolder(String folder) {
    templatesFolder.setText(folder);
  }

  public Dimension getLabelSize() {
    return languageLabel.getPreferredSize();
  }

  /** The templates folder follows the project's name. */
  public void locationChanged(String projectName) {
    // Overwrites any typed folder; e.g. project "mysite" gives "mysite/templates" where the
    // separator is a slash.
    templatesFolder.setText(projectName + File.separator + "templates");
  }

  public void saveSettings(TemplateSettingsHolder settings) {
    settings.setTemplateLanguage(getTemplateLanguage());
    settings.setTemplatesFolder(templatesFolder.getText());
  }

  /** A change of language asks the wizard to validate again (the installed-engine warning may change). */
  public void registerValidators(final FacetValidatorsManager validatorsManager) {
    language.addActionListener(e -> validatorsManager.validate());
  }
}
