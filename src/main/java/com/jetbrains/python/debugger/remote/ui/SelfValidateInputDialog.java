package com.jetbrains.python.debugger.remote.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that checks its input itself: OK closes it only when {@link #isValid()} says so, else the message is shown.
 */
public abstract class SelfValidateInputDialog extends DialogWrapper {
  protected static final ValidationResult VALID = new ValidationResult(true, null);

  protected SelfValidateInputDialog(@Nullable final Project project) {
    super(project);
  }

  @Override
  protected void init() {
    super.init();
    setOKActionEnabled(isOKActionEnabledOnInit() || isValid().isValid());
  }

  /**
   * @return true if OK may be pressed before the input was checked
   */
  protected boolean isOKActionEnabledOnInit() {
    return false;
  }

  @NotNull
  protected abstract ValidationResult isValid();

  @Override
  protected void doOKAction() {
    final ValidationResult result = isValid();
    setErrorText(result.getErrorMessage());
    if (result.isValid()) {
      super.doOKAction();
    }
  }

  protected static class ValidationResult {
    private final boolean valid;
    @Nullable
    private final String errorMessage;

    public ValidationResult(final boolean valid, @Nullable final String errorMessage) {
      this.valid = valid;
      this.errorMessage = errorMessage;
    }

    public boolean isValid() {
      return valid;
    }

    @Nullable
    public String getErrorMessage() {
      return errorMessage;
    }
  }
}
