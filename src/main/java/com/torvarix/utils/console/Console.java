/*
 * Runs an interactive command loop on a jline ConsoleReader: commands are registered by name, each
 * typed line is split into a name and arguments, and the matching command runs or its help is
 * shown. Registration also adds tab completion for each command name. Lines are read until end of
 * input, "quit", or an exception that is not IllegalArgumentException. The same reader also draws
 * a one-line progress bar that commands can call while running.
 */
package com.torvarix.utils.console;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jline.ArgumentCompletor;
import jline.ConsoleReader;
import jline.SimpleCompletor;
import jline.Terminal;

public class Console {

  private ConsoleReader cin;

  private HashMap<String, Command> commands;

  public Console() throws IOException {
    Terminal t = Terminal.setupTerminal();
    cin = new ConsoleReader();
    t.beforeReadLine(cin, "", (char)0);

    commands = new HashMap<String, Command>(50);
  }


  private static String repetition(String s, int d) {
    StringBuilder sb = new StringBuilder(d*s.length()+1);
    for (int i=0; i<d; i++) {
      sb.append(s);
    }
    return sb.toString();
  }

  /**
   * The bar is 20 cells wide and cnt is a zero-based index, so total must be positive and cnt
   * below it; e.g. cnt=4, total=10 gives "05/10 [==========          ]", padding the count to the
   * width of total.
   */
  public void printProgressBar(int cnt, int total) {
    cnt++;
    int width = cin.getTermwidth();
    int done = 20*cnt/total;
    String totalStr = String.valueOf(total);
    String pref = String.format("%0"+totalStr.length()+"d/%s [", cnt, totalStr);
    String begin = pref + repetition("=", done) + repetition(" ", 20-done) + ']';
    try {
      // Replacing the buffer and redrawing it keeps the bar on the current line, so each call
      // overwrites the previous bar instead of adding a line.
      cin.getCursorBuffer().clearBuffer();
      cin.getCursorBuffer().write(begin);
      cin.setCursorPosition(width);
      cin.redrawLine();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  protected String readLine() throws IOException {
    // Clears any text left in the buffer, such as a progress bar, so it is not shown with the
    // prompt; readLine returns null at end of input.
    cin.getCursorBuffer().clearBuffer();
    String s = cin.readLine("cmd>");
    cin.setDefaultPrompt("");
    return s;
  }

  public void println() throws IOException {
    cin.printNewline();
  }
  public void println(String s) throws IOException {
    cin.printString(s);
    cin.printNewline();
  }
  public void println(Object o) throws IOException {
    cin.printString(o.toString());
    cin.printNewline();
  }

  // Splits on spaces; text between single quotes is kept as one argument.
  protected static String[] getArgs(String argsStr) {
    ArrayList<String> vargs = new ArrayList<String>(10);
    String curr = null;
    boolean q = false;
    for (int i=0; i<argsStr.length(); i++) {
      char c = argsStr.charAt(i);
      // A quote starts an argument only when none is in progress; otherwise it ends the current
      // one, so "ab'cd" gives "ab" and "cd", and '' gives an empty argument.
      if (c == '\'') {
        if (curr == null) {
          curr = "";
          q = true;
        } else {
          q = false;
          vargs.add(curr);
          curr = null;
        }
      } else if (c == ' ') {
        // Spaces between arguments are skipped, including the leading space that the caller
        // passes; "a 'b c' d" gives "a", "b c", "d".
        if (curr != null) {
          if (q) {
            curr += c;
          } else {
            vargs.add(curr);
            curr = null;
          }
        }
      } else {
        if (curr == null) {
          curr = "";
        }
        curr += c;
      }
    }
    // An unclosed quote still keeps its text as the last argument.
    if (curr != null) {
      vargs.add(curr);
    }
    String [] args = new String[vargs.size()];
    int i = 0;
    for (String a : vargs) {
      args[i] = a;
      i++;
    }
    return args;
  }

  protected void printCommands() throws IOException {
    for (Command cmd : commands.values()) {
      println(cmd.getName());
    }
  }

  public void addCommand(Command cmd) {
    // A second command with the same lowercased name replaces the first in the map, but a
    // completor is still added for each call.
    commands.put(cmd.getName(), cmd);
    cin.addCompletor(new ArgumentCompletor(new SimpleCompletor(cmd.getName())));
  }

  public void readAndExecuteCommands() {
    while(true) {
      try {
        String line = readLine();
        if (line == null) { // end of input
          break;
        }
        if (line.trim().length() == 0) {
          continue;
        }
        int f = line.indexOf(' ');
        if (f < 0) {
          f = line.length();
        }
        String cmdName = line.substring(0, f);
        // The remainder keeps its leading space, which getArgs skips.
        String[] args = getArgs(line.substring(f));
        // "quit" is compared case-sensitively, while other names are matched after lowercasing.
        if (cmdName.equals("quit")) {
          println("Bye");
          break;
        }
        else {
          Command cmd = commands.get(cmdName.toLowerCase());
          if (cmd == null) {
            println("Unknown command " + cmdName);
            printCommands();
          }
          else if (cmd.getArgsCount() > args.length
              || (args.length > 0 && args[0].equals("help"))
          ) {
            println(cmd.getHelp());
          }
          else {
            try {
              cmd.execute(this, args);
            }
            catch (java.lang.IllegalArgumentException e) {
              println(cmd.getHelp());
            }
          }
        }
        println();
        println();
      }
      catch (Exception e) {
        e.printStackTrace();
        break;
      }
    }
  }

}
