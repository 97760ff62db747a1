/*
 * Pulls command names out of help text: it finds the "Available subcommands:" header, then
 * collects each word that follows two spaces anywhere after it, giving an empty set when the
 * header is missing.
 */
package com.jetbrains.django.util;

import com.intellij.util.containers.ContainerUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManagePyUtil {

  private ManagePyUtil() {
  }

  public static Set<String> extractAvailableCommands(String commandOutput) {
    Set<String> commands = ContainerUtil.newHashSet();

    Pattern subcommandPattern = Pattern.compile("Available subcommands:\r?\n?");
    Matcher matcher = subcommandPattern.matcher(commandOutput);

    if (matcher.find()) {
      int startOffset = matcher.end();

      Pattern commandPattern = Pattern.compile("[ ]{2}(\\w+)\r?\n?");
      matcher = commandPattern.matcher(commandOutput);

      int currentIndex = startOffset;
      // find(int) resets the matcher and searches from that index, so resuming at the end of the
      // captured name moves past the previous match.
      while (matcher.find(currentIndex)) {
        commands.add(matcher.group(1));
        currentIndex = matcher.end(1);
      }
    }
    return commands;
  }
}
