/*
 * Runs a SAX parse of an input stream and passes each start, text and end event to whichever Tag
 * is current, so a tree of Tag objects decides how content is handled. Tags move the cursor by
 * calling setCurrentTag. Passing null there throws EndOfXMLTreeException, which parse swallows so
 * the parse ends as a normal finish. Other SAX and IO failures become ParseException. Messages
 * given to setError are kept in order and joined by getErrors.
 */
package com.torvarix.utils.xml.reader.sax;

import com.torvarix.utils.xml.EndOfXMLTreeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Базовый парсер
 */
public class AbstractParser extends DefaultHandler implements Parser
{
  /**
   * Starts as null, so the three event handlers drop every event until a first setCurrentTag call.
   */
  protected Tag currentTag = null;

  public void setCurrentTag(Tag tag) throws SAXException
  {
    if(tag == null)
      throw new EndOfXMLTreeException("");
    currentTag = tag;
  }

  /**
   * Raw list of String messages in insertion order; duplicates are kept.
   */
  private final List errors = new LinkedList();

  public void setError(String error)
  {
    errors.add(error);
  }

  public String getErrors()
  {
    StringBuilder buffer = new StringBuilder(100);
    for(Iterator iter=errors.iterator(); iter.hasNext();)
    {
      buffer.append(iter.next()).append('\n');
    }
    // Returns null rather than an empty string when nothing was recorded; errors "a" and "b" give
    // "a\nb\n".
    return (buffer.length() == 0) ? null : buffer.toString();
  }

  /**
   * Парсинг xml документа
   * @param source входной поток
   * @throws ParseException ошибка парсинга
   */
  public void parse(InputStream source) throws ParseException
  {
    try{
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // Features are set on the factory before newSAXParser, because they apply to parsers the
    // factory creates afterward.
    disableExternalEntities(factory);
    SAXParser parser = factory.newSAXParser();
      // This object is the handler, so the callbacks below receive every event of the document.
      parser.parse(source, this);
    }catch(EndOfXMLTreeException e){
      //все в порядке.
    }catch(SAXException e){
      throw new ParseException(e);
    }catch(IOException e){
      throw new ParseException(e);
    }catch(ParserConfigurationException e){
      //не может быть
    }
  }

  /**
   * Запрещает загрузку внешних сущностей и DTD; неподдерживаемые свойства пропускаются
   */
  private static void disableExternalEntities(SAXParserFactory factory)
  {
    String[] features = {
      "http://xml.org/sax/features/external-general-entities",
      "http://xml.org/sax/features/external-parameter-entities",
      "http://apache.org/xml/features/nonvalidating/load-external-dtd"
    };
    for(String feature : features)
    {
      try{
        // Each feature has its own try, so one unsupported feature does not stop the remaining
        // ones from being set.
        factory.setFeature(feature, false);
      }catch(Exception e){
        //свойство не поддерживается
      }
    }
  }

  public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
  {
    if(currentTag != null)
      currentTag.startElement(namespaceURI, localName, qName, atts);
  }

  public void characters(char[] ch, int start, int length) throws SAXException
  {
    if(currentTag != null)
      currentTag.characters(ch, start, length);
  }

  public void endElement(String namespaceURI, String localName, String qName) throws SAXException
  {
    if(currentTag != null)
      currentTag.doEndElement(namespaceURI, localName, qName);
  }
}
