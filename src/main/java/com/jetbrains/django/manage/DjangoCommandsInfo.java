/*
 * Holds one management command as read by XStream from XML attributes and option elements, and
 * turns it into a command-interface SimpleCommand. getCommand converts each option description
 * into an Option and replaces missing text with empty strings. It then hands everything to
 * buildCommand, which wires in the shared console executor as the runner.
 */
package com.jetbrains.django.manage;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.commandInterface.command.Help;
import com.jetbrains.commandInterface.command.Option;
import com.jetbrains.commandInterface.command.SimpleCommand;
import com.jetbrains.commandInterface.command.UnknownArgumentsInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DjangoCommandsInfo {
  @XStreamAlias("name")
  @XStreamAsAttribute
  private String name = "";
  @XStreamAlias("args")
  @XStreamAsAttribute
  private String args = "";
  @XStreamAlias("help")
  @XStreamAsAttribute
  private String help = "";

  /**
   * XStream deserialization can bypass field initializers, so this array and the strings may still
   * be null when read; getCommand normalizes them before use.
   */
  @XStreamImplicit(itemFieldName = "option")
  private DjangoOptionInfo[] options = EMPTY_OPTIONS;

  private static final DjangoOptionInfo[] EMPTY_OPTIONS = new DjangoOptionInfo[0];


  @NotNull
  public SimpleCommand getCommand() {
    final List<Option> options = new ArrayList<Option>();

    if (this.options == null) {
      this.options = EMPTY_OPTIONS;
    }

    this.help = StringUtil.defaultIfEmpty(this.help, "");

    for (DjangoOptionInfo info : this.options) {
      options.add(info.createOption());
    }
    //noinspection ConstantConditions
    return buildCommand(this.name, options, StringUtil.defaultIfEmpty(this.help, ""), StringUtil.defaultIfEmpty(args, ""));
  }

  /**
   * Protected so a subclass can build a different command from the same normalized values.
   */
  @NotNull
  protected SimpleCommand buildCommand(String name, List<Option> options, String help, String usage) {
    return new SimpleCommand(name, new Help(help), new UnknownArgumentsInfo(new Help(usage)), DjangoConsoleExecutor.INSTANCE, options);
  }

  public String toString() {
    return this.name;
  }
}
