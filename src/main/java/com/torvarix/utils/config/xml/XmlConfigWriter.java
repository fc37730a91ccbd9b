/*
 * Writes an XmlConfig tree to a stream as XML: a header, a root config element, then
 * writeSectionContent and writeSection recurse, writing each section's params before its child
 * sections. XmlConfig is passed where an XmlConfigSection is expected, so the root is walked like
 * any section under a config tag.
 */
package com.torvarix.utils.config.xml;

import com.torvarix.utils.xml.writer.XmlWriter;

import java.io.IOException;
import java.io.OutputStream;

class XmlConfigWriter {

  public static void writeConfig(final XmlConfig config, final OutputStream os) throws IOException {
    XmlWriter out = null;
    // The writer is closed in finally even when a write throws; if its constructor throws, out
    // stays null and nothing is closed.
    try {
      out = new XmlWriter(os, config.getEncoding());
      out.writeXmlHeader();
      out.writeOpenedTag("config", new String[]{"name", config.getName()});
      writeSectionContent(config, out);
      out.writeClosedTag("config");
      out.flush();
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  private static void writeSection(final XmlConfigSection section, final XmlWriter out) throws IOException {
    out.writeOpenedTag("section", new String[]{"name", section.getName()});
    writeSectionContent(section, out);
    out.writeClosedTag("section");
  }

  private static void writeSectionContent(final XmlConfigSection section, final XmlWriter out) throws IOException {

    for (XmlConfigParam param : section.params()) {
      writeParam(param, out);
    }

    for (XmlConfigSection s : section.sections()) {
      writeSection(s, out);
    }
  }

  private static void writeParam(final XmlConfigParam param, final XmlWriter out) throws IOException {
    out.writeStringTag("param", param.getValue(), "name", param.getName());
  }
}
