/*
 * Tests a line-based command console that writes to System.out. The first word picks a registered
 * command regardless of case, and the rest is split into arguments, with single quotes grouping
 * words. "quit" prints Bye and stops, and end of input also stops the loop. An unknown command
 * prints the command list, while missing arguments, "help" or an IllegalArgumentException print
 * the command's usage. run() redirects System.out into a buffer and overrides readLine to feed
 * fixed lines.
 */
package com.torvarix.utils.console;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConsoleTest {

  /**
   * The original stream is captured at construction so restoreOut can put it back after run has
   * replaced it.
   */
  private final PrintStream stdout = System.out;
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  @After
  public void restoreOut() {
    System.setOut(stdout);
  }

  /** Runs a console with an "echo <text>" command over the given lines; returns what it printed. */
  private String run(String... lines) throws IOException {
    System.setOut(new PrintStream(out, true));
    final Iterator<String> input = Arrays.asList(lines).iterator();
    Console console = new Console() {
      protected String readLine() {
        return input.hasNext() ? input.next() : null; // null: end of input
      }
    };
    // The command is named "echo" with one parameter "text"; the test expects usage to print as
    // "echo <text>".
    console.addCommand(new Command("echo", "text") {
      public void execute(Console console, String[] args) throws Exception {
        // Throwing for "bad" checks that the console answers with help instead of ending the loop.
        if (args[0].equals("bad")) throw new IllegalArgumentException();
        console.println(String.join("|", args));
      }
    });
    console.readAndExecuteCommands();
    return out.toString();
  }

  @Test(timeout = 5000)
  public void runsCommandWithSplitArgsUntilQuit() throws Exception {
    // "'a b'" becomes a single argument, so echo prints "a b|c"; the line after quit is never
    // read.
    String printed = run("ECHO 'a b' c", "quit", "echo never");
    assertTrue(printed, printed.contains("a b|c"));
    assertTrue(printed.contains("Bye"));
    assertFalse(printed.contains("never"));
  }

  @Test(timeout = 5000)
  public void endOfInputEndsLoop() throws Exception {
    assertTrue(run("echo x").contains("x"));
  }

  @Test(timeout = 5000)
  public void unknownCommandPrintsCommandList() throws Exception {
    String printed = run("nope", "quit");
    assertTrue(printed, printed.matches("(?s).*Unknown command nope\\s+echo\\s.*"));
  }

  @Test(timeout = 5000)
  public void missingArgsHelpOrIllegalArgumentPrintHelp() throws Exception {
    String printed = run("echo", "echo help", "echo bad", "quit");
    // Three lines print usage ("echo", "echo help" and "echo bad"), and splitting on the usage
    // text gives 4 pieces for 3 occurrences.
    assertEquals(printed, 4, printed.split("echo <text>").length);
  }
}
