package com.torvarix.utils.xml.reader.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Узел без специального обработчика; вложенные узлы также обрабатываются как UnknownTag
 */
public class UnknownTag extends Tag
{
  public UnknownTag(Tag parentTag, Parser parser)
  {
    super(parentTag, parser);
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
    // Each child element gets a new UnknownTag with this one as parent, so nesting of any depth is
    // followed.
    parser.setCurrentTag(new UnknownTag(this, parser));
  }
}
