// Stand-in for the host's class: shows the errors of a settings panel's checks.
package com.intellij.facet.impl.ui;

import com.intellij.facet.ui.FacetEditorValidator;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;

import javax.swing.JComponent;
import javax.swing.JLabel;
import java.util.ArrayList;
import java.util.List;

public class FacetErrorPanel {
  private final JLabel myLabel = new JLabel();
  private final List<FacetEditorValidator> myValidators = new ArrayList<FacetEditorValidator>();
  private final FacetValidatorsManager myManager = new FacetValidatorsManager() {
    @Override
    public void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch) {
      myValidators.add(validator);
    }

    /** Shows the first failed check's message; none when all pass. */
    @Override
    public void validate() {
      String message = null;
      for (FacetEditorValidator validator : myValidators) {
        ValidationResult result = validator.check();
        if (!result.isOk()) {
          message = result.getErrorMessage();
          break;
        }
      }
      myLabel.setText(message);
    }
  };

  public FacetValidatorsManager getValidatorsManager() {
    return myManager;
  }

  public JComponent getComponent() {
    return myLabel;
  }
}
