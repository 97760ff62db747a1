// Stand-in for the host's class: the live template being filled in in a document's editors, their template state.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.command.CommandAdapter;
import com.intellij.openapi.command.CommandEvent;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.util.HashMap;
import java.util.Map;

public class TemplateManagerImpl {
  private static final Map<Document, TemplateState> ourStates = new HashMap<>();

  public static TemplateState getTemplateState(Editor editor) {
    return ourStates.get(editor.getDocument());
  }

  /**
   * Starts a live template in the document: it is the template state of the document's editors until the command
   * running now ends (at once when none runs); then the user finishes it, accepting what it proposes (fill), and the
   * state's listeners are told.
   */
  public static void startTemplate(Document document, Runnable fill) {
    TemplateState state = new TemplateState();
    ourStates.put(document, state);
    Runnable finish = () -> {
      ourStates.remove(document);
      fill.run();
      state.finished();
    };
    Runnable command = CommandProcessor.getInstance().getCurrentCommand();
    if (command == null) {
      finish.run();
      return;
    }
    CommandProcessor.getInstance().addCommandListener(new CommandAdapter() {
      @Override
      public void commandFinished(CommandEvent event) {
        if (event.getCommand() != command) return;
        CommandProcessor.getInstance().removeCommandListener(this);
        finish.run();
      }
    });
  }
}
