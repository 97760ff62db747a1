/*
 * Wizard panel that stacks the App Engine settings, a framework chooser with a Django project name
 * field, and the template language panel. The framework combo box drives the panel: each change
 * re-runs showFrameworkSettings, and once registerValidators has been called it also revalidates.
 * saveSettings copies the App Engine settings and the framework into one
 * AppEngineWizardSettingsHolder, and the Django name and template choice as well only when Django
 * is chosen.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;

import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * New-project wizard panel: the App Engine settings, then the framework on top (none, Django or
 * Flask); for Django also its project name and template language.
 */
public class AppEngineNewProjectPanel extends JPanel {
    /**
     * Display label for "no framework"; getThirdPartyLib maps it to null, so the label itself
     * never reaches the settings.
     */
    private static final String NO_FRAMEWORK = "None";
    private final AppEngineWizardSettingsPanel appEngineSettingsPanel = new AppEngineWizardSettingsPanel();
    private final JComboBox<String> frameworkBox = new JComboBox<String>(new String[]{NO_FRAMEWORK, "Django", "Flask"});
    private final JTextField djangoProjectField;
    private final TemplateLanguagePanel templatesPanel = new TemplateLanguagePanel();

    public AppEngineNewProjectPanel(String baseDirName) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The base folder name seeds both the application ID and, on the next line, the Django
        // project name.
        appEngineSettingsPanel.setApplicationId(baseDirName);
        djangoProjectField = new JTextField(baseDirName);
        templatesPanel.setTemplateLanguage("Django");
        // A 2x2 grid of label and control pairs: the framework row, then the Django name row.
        final JPanel frameworkPanel = new JPanel(new GridLayout(2, 2));
        frameworkPanel.add(new JLabel("Framework:"));
        frameworkPanel.add(frameworkBox);
        frameworkPanel.add(new JLabel("Django project name:"));
        frameworkPanel.add(djangoProjectField);
        add(appEngineSettingsPanel);
        add(frameworkPanel);
        add(templatesPanel);
        frameworkBox.addActionListener(e -> showFrameworkSettings());
        // Runs once so the first view matches the default "None" choice, with the name field
        // disabled and the templates hidden.
        showFrameworkSettings();
    }

    private void showFrameworkSettings() {
        final boolean django = "Django".equals(getThirdPartyLib());
        djangoProjectField.setEnabled(django);
        templatesPanel.setVisible(django);
    }

    @Nullable
    private String getThirdPartyLib() {
        final String framework = (String)frameworkBox.getSelectedItem();
        // Null for "None"; otherwise the chosen text, "Django" or "Flask".
        return NO_FRAMEWORK.equals(framework) ? null : framework;
    }

    public void registerValidators(FacetValidatorsManager validatorsManager) {
        appEngineSettingsPanel.registerValidators(validatorsManager);
        templatesPanel.registerValidators(validatorsManager);
        // A second listener on the same box, so each framework change re-runs the registered
        // checks.
        frameworkBox.addActionListener(e -> validatorsManager.validate());
    }

    /**
     * The template language choice, only while Django is chosen.
     */
    @Nullable
    public TemplateLanguagePanel getTemplatesPanel() {
        // Returns null for "None" and "Flask", even though the panel object still exists.
        return "Django".equals(getThirdPartyLib()) ? templatesPanel : null;
    }

    public void saveSettings(AppEngineWizardSettingsHolder settings) {
        appEngineSettingsPanel.saveSettings(settings);
        settings.setThirdPartyLib(getThirdPartyLib());
        // For other frameworks the holder's Django fields are not touched.
        if ("Django".equals(getThirdPartyLib())) {
            settings.setProjectName(djangoProjectField.getText());
            templatesPanel.saveSettings(settings);
        }
    }

    public AppEngineWizardSettingsPanel getAppEngineWizardSettingsPanel() {
        return appEngineSettingsPanel;
    }
}
