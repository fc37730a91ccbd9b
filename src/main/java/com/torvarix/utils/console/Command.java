/*
 * Base for console commands: the name is lowercased to match the console's lookup, and the
 * argument labels set both the minimum argument count and the help text.
 */
package com.torvarix.utils.console;

public abstract class Command {
  private final String name;
  private final String[] args;

  protected Command(String name, String ... args) {
    this.name = name.toLowerCase();
    this.args = args;
  }

  public abstract void execute(Console console, String [] args) throws Exception;

  public String getName() {
    return name;
  }
  public int getArgsCount() {
    return args.length;
  }
  /**
   * For name "copy" with labels "src" and "dst" this returns "copy <src> <dst> ", trailing space
   * included.
   */
  public String getHelp() {
    StringBuilder sb = new StringBuilder(100);
    sb.append(name).append(' ');
    for (String arg : args) {
      sb.append('<').append(arg).append('>').append(' ');
    }
    return sb.toString();
  }
}
