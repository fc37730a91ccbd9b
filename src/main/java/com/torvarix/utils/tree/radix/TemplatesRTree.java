package com.torvarix.utils.tree.radix;

/**
 * Radix tree searched with the templates comparator
 */
public class TemplatesRTree<T> extends StringsRTree<T> {

  public TemplatesRTree() {
    // Keys are placed by plain prefixes; only searches treat them as templates.
    super(PlainStringsComparator.getInstance(), TemplatesComparator.getInstance());
  }

}
