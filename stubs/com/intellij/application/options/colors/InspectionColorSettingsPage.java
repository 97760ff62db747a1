// Stand-in for the host's interface: marks a colour page that also shows inspection colours.
package com.intellij.application.options.colors;

public interface InspectionColorSettingsPage {
}
