// Stand-in for the host's class: a labelled field of environment variables ("A=1;B=2").
package com.intellij.execution.configuration;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * In this stub the class is a plain Swing panel, unlike the host's class, which is a labelled
 * component holding a text field with a browse button.
 */
public class EnvironmentVariablesComponent extends JPanel {
  private final JLabel myLabel = new JLabel("Environment variables:");
  private final JTextField myField = new JTextField();
  private final Map<String, String> myEnvs = new LinkedHashMap<String, String>();

  public EnvironmentVariablesComponent() {
    super(new BorderLayout());
    add(myLabel, BorderLayout.WEST);
    add(myField, BorderLayout.CENTER);
  }

  public void setText(String text) {
    myLabel.setText(text);
  }

  public Map<String, String> getEnvs() {
    myEnvs.clear();
    for (String pair : myField.getText().split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) myEnvs.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
    }
    return new LinkedHashMap<String, String>(myEnvs);
  }

  public void setEnvs(Map<String, String> envs) {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, String> entry : envs.entrySet()) {
      if (text.length() > 0) text.append(';');
      text.append(entry.getKey()).append('=').append(entry.getValue());
    }
    myField.setText(text.toString());
  }
}
