/*
 * Connects to a remote host over one socket used for both reading and writing. connect opens the
 * socket with a bounded number of attempts spaced reconnectTimeout milliseconds apart, and marks
 * the connector connected only on success. disconnect closes the socket and clears the flag. The
 * stream getters fail with IOException while disconnected, and socket IOExceptions are logged and
 * rethrown with the same message.
 */
package com.torvarix.utils.connector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Category;

/**
 * Клиентский коннектор с одним сокетом, используемым и для чтения,
 * и для записи.
 */

public final class SinglePortConnectorImpl implements Connector {

  private final Category log;

  private final String host;
  private final int port;

  /**
   * Сокет для обмена сообщениями с удалённым хостом.
   */
  private Socket socket = null;

  /**
   * Milliseconds between connect attempts; the setter keeps it positive.
   */
  private int reconnectTimeout = 10000;
  /**
   * Number of connect attempts; the setter keeps it at least 1, so connectSocket always tries
   * once.
   */
  private int maxReconnectRetries = 1;

  private boolean connected = false;

  public SinglePortConnectorImpl(String host, int port, Category log) {
    this.host = host;
    this.port = port;

    // A null log falls back to a log4j category named after this class.
    this.log = (log == null ? Category.getInstance(SinglePortConnectorImpl.class) : log);
  }

  public synchronized InputStream getInputStream() throws IOException {
    if (!isConnected()) throw new IOException("Connector is not connected.");
    try {
      return socket.getInputStream();
    } catch (IOException e) {
      log.error("Can't create socket input stream", e);
      throw new IOException(e.getMessage());
    }
  }

  public synchronized OutputStream getOutputStream() throws IOException {
    if (!isConnected()) throw new IOException("Connector is not connected.");
    try {
      return socket.getOutputStream();
    } catch (IOException e) {
      log.error("Can't create socket output stream", e);
      throw new IOException(e.getMessage());
    }
  }

  public void disconnect() {
    if (!isConnected()) return;

    log.warn("Single port connector disconnecting...");

    log.warn("Close connections");
    // The socket is nulled only when close succeeds. If close fails the error is logged, and
    // connected is still cleared.
    closeSocket();
    connected = false;

    log.warn("Single port connector disconnected.");
  }

  public void connect() throws IOException {
    if (isConnected()) return;

    log.warn("Single port connector connecting...");

    log.warn("Connect socket...");
    connectSocket();

    // Reached only if connectSocket returned, so a failed connect leaves the connector
    // disconnected.
    connected = true;
    log.warn("Single port connector connected");
  }

  private synchronized void closeSocket() {
    try {
      if (socket != null) {
        log.error("Close socket");
        socket.close();
        socket = null;
      }
    } catch (IOException e) {
      log.error("Can't close socket", e);
    }
  }

  private synchronized void connectSocket() throws IOException {

    Object monitor = new Object();

    // Example: maxReconnectRetries 2 and reconnectTimeout 10000 give one attempt, a 10-second
    // wait, a second attempt, then IOException.
    for (int retries = getMaxReconnectRetries(); retries > 0; retries--) {
      try {
        log.debug("Connecting to host " + getHost() + " port " + getPort() + "...");
        socket = new Socket();
        socket.connect(new InetSocketAddress(getHost(), getPort()));
        log.debug("Connection created successfully");

        return;
      } catch (IOException e) {
        log.error("SinglePortConnectorImpl refused", e);
        // The unconnected socket is closed before being dropped, so its resources are released
        // ahead of the next attempt.
        socket.close();
        socket = null;
      }
      if (retries > 1) {
        synchronized (monitor) {
          try {
            // A local monitor that nothing notifies makes this a timed sleep; an interrupt only
            // shortens it.
            monitor.wait(getReconnectTimeout());
          } catch (InterruptedException ex) {
            log.error("Interrupted", ex);
          }
        }
      }
    }
    throw new IOException("Could not connect.");
  }

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }

  public int getReconnectTimeout() {
    return reconnectTimeout;
  }

  public void setReconnectTimeout(int reconnectTimeout) {
    // Non-positive values are ignored; for example, setReconnectTimeout(0) keeps the previous
    // timeout.
    if(reconnectTimeout > 0) {
      this.reconnectTimeout = reconnectTimeout;
    }
  }

  public int getMaxReconnectRetries() {
    return maxReconnectRetries;
  }

  public void setMaxReconnectRetries(int maxReconnectRetries) {
    if(maxReconnectRetries > 0) {
      this.maxReconnectRetries = maxReconnectRetries;
    }
  }

  public boolean isConnected() {
    return connected;
  }
}
