/*
 * Settings page that turns Django support on or off for one module and edits that module's Django
 * facet configuration. The checkbox controls whether the embedded settings panel is enabled. reset
 * copies the module's current facet into the form, and isModified compares the form against it.
 * apply creates a facet from default configuration plus panel values, updates the existing facet,
 * or removes it. The layout method must run before anything touches the panels, because it is what
 * creates them.
 */
package com.jetbrains.django;

import com.intellij.facet.FacetManager;
import com.intellij.facet.ModifiableFacetModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.django.facet.DjangoFacet;
import com.jetbrains.django.facet.DjangoFacetConfiguration;
import com.jetbrains.django.facet.DjangoFacetType;
import com.jetbrains.django.facet.DjangoSettingsPanel;
import com.jetbrains.python.templateLanguages.TemplateLanguageConfigurable;
import com.jetbrains.python.templateLanguages.TemplatesService;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DjangoConfigurable implements Configurable {
    private final Module module;
    private JPanel rootPanel;
    private JCheckBox enableCheckBox;
    private JPanel settingsContainer;
    private DjangoSettingsPanel settingsPanel;

    public DjangoConfigurable(@NotNull Module module) {
        this.module = module;
        // Must run first: it creates rootPanel, enableCheckBox and settingsContainer, which the
        // next lines use and which would otherwise be null.
        $$$setupUI$$$();
        settingsPanel = new DjangoSettingsPanel(module.getProject());
        settingsContainer.add(settingsPanel, BorderLayout.CENTER);
        enableCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {                
                updateSettingsEnabled();
            }
        });

        // Syncs the panel with the starting checkbox state, which stays unselected until reset
        // runs, so the settings begin disabled.
        updateSettingsEnabled();
    }

  private void updateSettingsEnabled() {
    // The final true argument makes the enabled state reach every nested control of the settings
    // panel, not just the panel itself.
    UIUtil.setEnabled(settingsPanel, enableCheckBox.isSelected(), true);
  }

    @Nls
    public String getDisplayName() {
        return "Django";
    }

    public String getHelpTopic() {
        return "django_support";
    }

    public JComponent createComponent() {
        return rootPanel;
    }

    /**
     * Modified when the checkbox disagrees with whether a facet exists. Otherwise, with the box
     * ticked, the panel is compared against the facet's configuration. Short-circuiting means that
     * configuration is read only when the box state matches isPresent, e.g. box ticked and facet
     * present.
     */
    public boolean isModified() {
        return enableCheckBox.isSelected() != DjangoFacet.isPresent(module) ||
                (enableCheckBox.isSelected() && settingsPanel.isModified(DjangoFacet.getInstance(module).getConfiguration()));
    }

    public void apply() throws ConfigurationException {
        if (enableCheckBox.isSelected()) {
            final DjangoFacet djangoFacet = DjangoFacet.getInstance(module);
            // No facet yet: the panel fills a default configuration before the facet is created,
            // so the new facet starts with the user's values.
            if (djangoFacet == null) {
                final DjangoFacetConfiguration conf = DjangoFacetType.createDefaultConfiguration(module.getProject());
                settingsPanel.apply(conf);
                DjangoFacetType.createDjangoFacet(module, conf);
                final TemplatesService templatesService = TemplatesService.getInstance(module);
                // Only replaces the template language when it is "None", so an explicit choice is
                // left alone. Template files are reparsed either way.
                if (templatesService.getTemplateLanguage().equals("None")) {
                    templatesService.setTemplateLanguage("Django");
                }
                TemplateLanguageConfigurable.reparseTemplateFiles(module.getProject());
            }
            else {
                settingsPanel.apply(djangoFacet.getConfiguration());
            }
        }
        else if (DjangoFacet.isPresent(module)) {
            // Removal goes through a modifiable facet model whose commit is wrapped in a write
            // action.
            final ModifiableFacetModel model = FacetManager.getInstance(module).createModifiableModel();
            model.removeFacet(DjangoFacet.getInstance(module));
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                public void run() {
                    model.commit();
                }
            });
        }
    }

    public void reset() {
        enableCheckBox.setEnabled(true);
        final DjangoFacet facet = DjangoFacet.getInstance(module);
        if (facet != null) {
            enableCheckBox.setSelected(true);
            settingsPanel.setEnabled(true);
            settingsPanel.reset(facet.getConfiguration());
        }
        else {
            enableCheckBox.setSelected(false);            
            settingsPanel.setEnabled(false);
        }
      // The setEnabled calls above touch only the panel itself; this reapplies the checkbox state
      // recursively to every child control.
      updateSettingsEnabled();
    }

    public void disposeUIResources() {
    }

    /**
     * Lays out the enable checkbox above the settings container.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        settingsContainer = new JPanel();
        settingsContainer.setLayout(new BorderLayout(0, 0));
        // The container fills its cell, may shrink and grow both ways, and is indented by 2, so
        // the settings panel takes the spare space.
        rootPanel.add(settingsContainer, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 2, false));
        enableCheckBox = new JCheckBox();
        enableCheckBox.setText("Enable Django Support");
        // A fixed vertical size policy keeps the checkbox row from stretching.
        rootPanel.add(enableCheckBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }

}
