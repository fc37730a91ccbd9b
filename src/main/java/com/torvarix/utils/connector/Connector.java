/*
 * Defines a connection that is opened with connect, closed with disconnect, and exposes input and
 * output streams.
 */
package com.torvarix.utils.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connector {

  public InputStream getInputStream() throws IOException;

  public OutputStream getOutputStream() throws IOException;

  public void disconnect();

  public void connect() throws IOException;
}
