/*
 * Runs an interactive console over a TemplatesRTree of strings with two commands. put stores a
 * value under a key; get prints the value for the exact key and then the entry returned by
 * getLastIncluded. Both anonymous commands capture the same tree, so values put earlier are seen
 * by later gets. readAndExecuteCommands drives the input loop.
 */
package com.torvarix.utils.example;

import com.torvarix.utils.console.Command;
import com.torvarix.utils.console.Console;
import com.torvarix.utils.tree.radix.TemplatesRTree;
import com.torvarix.utils.tree.radix.UnmodifiableRTree;

/**
 * Example: a console over a radix tree whose keys may hold '?' wildcards.
 */
public class TreeConsole {

  public static void main(String[] args) throws Exception {
    final TemplatesRTree<String> tree = new TemplatesRTree<String>();
    Console console = new Console();
    console.addCommand(new Command("put", "key", "value") {
      public void execute(Console console, String[] args) {
        tree.put(args[0], args[1]);
      }
    });
    console.addCommand(new Command("get", "key") {
      public void execute(Console console, String[] args) throws Exception {
        // String.valueOf prints "null" when the key has no value.
        console.println(String.valueOf(tree.get(args[0])));
        UnmodifiableRTree.Entry<String> entry = tree.getLastIncluded(args[0]);
        console.println(entry == null ? "null" : entry.getKey() + " " + entry.getValue());
      }
    });
    console.readAndExecuteCommands();
  }
}
