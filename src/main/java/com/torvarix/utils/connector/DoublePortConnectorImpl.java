/*
 * Connects to a remote host over two sockets: an outgoing one opened to host and outgoingPort for
 * writing, and an incoming one accepted on incomingPort for reading. connect binds the listening
 * port, starts a background worker that accepts connections, then opens the outgoing socket with
 * retries. connected is set only after all of these succeed. getInputStream blocks until the
 * worker has stored an accepted socket and signalled incomingConnectionMonitor. disconnect stops
 * the worker and closes both sockets.
 */
package com.torvarix.utils.connector;

import com.torvarix.utils.worker.IterativeWorker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Category;

/**
 * Клиентский коннектор с двумя соединениями: исходящим сокетом к удалённому
 * хосту и входящим сокетом, принимаемым на локальном порту.
 */
public class DoublePortConnectorImpl implements Connector {
  private final Category log;

  private final String host;
  private final int outgoingPort;
  private final int incomingPort;

  private final IncomingConnectionsWaiter incomingConnectionsWaiter;
  /**
   * The accepting worker notifies this lock after storing a socket, and getInputStream waits on
   * it.
   */
  private final Object incomingConnectionMonitor = new Object();

  /**
   * Сокет для отправки исходящих сообщений.
   */
  private Socket outgoingMessagesSocket = null;
  /**
   * Сокет, принятый на входящем порту, для получения входящих сообщений.
   */
  private Socket incomingMessagesSocket = null;
  private boolean connected = false;

  /**
   * Milliseconds to wait between outgoing connect attempts.
   */
  private int reconnectTimeout = 10000;
  /**
   * Number of outgoing connect attempts. The setter accepts any value, and with zero or less
   * connect fails at once.
   */
  private int maxReconnectRetries = 1;

  /**
   * Throws IOException because the accepting worker creates its ServerSocket when constructed.
   */
  public DoublePortConnectorImpl(String host, int outgoingPort, int incomingPort, Category log) throws IOException {
    this.host = host;
    this.outgoingPort = outgoingPort;
    this.incomingPort = incomingPort;
    this.log = log;

    incomingConnectionsWaiter = new IncomingConnectionsWaiter();
  }

  public InputStream getInputStream() throws IOException {
    if (!isConnected()) throw new IOException("Connector is not connected");
    try {
      synchronized(incomingConnectionMonitor) {
        // If a socket is already stored no wait is needed; otherwise the worker's notify ends the
        // wait.
        if (incomingMessagesSocket == null) {
          try {
            incomingConnectionMonitor.wait();
          } catch (InterruptedException e) {
            log.error("Interrupted when getting incoming connection", e);
          }
        }
      }
      return incomingMessagesSocket.getInputStream();
    } catch (Throwable e) {
      log.error("Can't get socket output stream", e);
      // Clears the stored socket so the worker will keep the next accepted connection.
      incomingMessagesSocket = null;
      throw new IOException(e.getMessage());
    }
  }


  public OutputStream getOutputStream() throws IOException {
    if (!isConnected()) throw new IOException("Connector is not connected");
    try {
      return outgoingMessagesSocket.getOutputStream();
    } catch (Throwable e) {
      log.error("Can't get socket output stream", e);
      outgoingMessagesSocket = null;
      throw new IOException(e.getMessage());
    }
  }

  public void disconnect() {
    if (!isConnected()) return;

    log.warn("Disconnect thrown!");

    log.warn("Stop incoming connections waiter...");
    incomingConnectionsWaiter.stop();

    log.warn("Close connections!");
    connected = false;
    close();

    log.warn("Double port connector disconnected");
  }

  public void connect() throws IOException {
    if (isConnected()) return;

    log.warn("Double port connector connecting...");

    // Binding comes before start so the worker accepts on a socket that is already bound.
    incomingConnectionsWaiter.bind();
    incomingConnectionsWaiter.start();

    connectOutgoingMessagesSocket();

    connected = true;
    log.warn("Double port connector connected.");
  }

  private synchronized void close() {
    try {
      if (outgoingMessagesSocket != null) {
        log.error("Close outgoing socket");
        outgoingMessagesSocket.close();
        outgoingMessagesSocket = null;
      }
      if (incomingMessagesSocket != null) {
        log.error("Close incoming socket");
        incomingMessagesSocket.close();
        incomingMessagesSocket = null;
      }
    } catch (IOException e) {
      log.error("Can't close socket", e);
    }
  }

  private synchronized void connectOutgoingMessagesSocket() throws IOException {

    Object monitor = new Object();

    // Example: with maxReconnectRetries 3 and reconnectTimeout 10000, attempts run at about 0, 10
    // and 20 seconds, then IOException is thrown. No wait follows the last attempt.
    for (int retries = getMaxReconnectRetries(); retries > 0; retries--) {
      try {
        log.debug("Connecting to host " + getHost() + " port " + getOutgoingPort() + "...");
        outgoingMessagesSocket = new Socket();
        outgoingMessagesSocket.connect(new InetSocketAddress(getHost(), getOutgoingPort()));
        log.debug("Outgoing connection created successfully");

        return;
      } catch (IOException e) {
        log.error("Outgoing connection refused", e);
        outgoingMessagesSocket = null;
      }
      if (retries > 1) {
        synchronized (monitor) {
          try {
            // Waiting on a local monitor that nothing notifies acts as a timed sleep; an interrupt
            // is logged and the next attempt starts early.
            monitor.wait(getReconnectTimeout());
          } catch (InterruptedException ex) {
            log.error("Interrupted", ex);
          }
        }
      }
    }
    throw new IOException("Could not connect socket");
  }

  private class IncomingConnectionsWaiter extends IterativeWorker {

    private ServerSocket serverSocket = new ServerSocket();

    public IncomingConnectionsWaiter() throws IOException {
      super(DoublePortConnectorImpl.this.log);
    }

    // в потоке вызывающего, чтобы connect() завершался ошибкой, если порт не удалось занять
    void bind() throws IOException {
      if (serverSocket.isClosed()) { // закрыт в stop() при disconnect()
        serverSocket = new ServerSocket();
      }
      // A socket still bound from an earlier connect is not bound again, since binding a
      // ServerSocket twice throws.
      if (!serverSocket.isBound()) {
        serverSocket.bind(new InetSocketAddress(getIncomingPort()));
      }
    }

    public void iterativeWork() {
      try {
        log.debug("Waiting for incoming connection on port " + getIncomingPort());
        Socket s = serverSocket.accept();
        log.debug("Incoming connection created successfully");
        // A connection is stored only while none is held; one accepted while a socket is stored is
        // not kept.
        if (incomingMessagesSocket == null) {
          incomingMessagesSocket = s;
          synchronized(incomingConnectionMonitor) {
            incomingConnectionMonitor.notify();
          }
        }
      } catch (Throwable e) {
        log.error("Error occured while waiting and handling incoming connection", e);
      }
    }

    protected void stopCurrentWork() {
      try {
        // Closing the server socket makes an accept blocked on it throw, and iterativeWork logs
        // that exception.
        serverSocket.close();
      } catch (IOException e) {
        log.error(e);
      }
    }
  }

  public String getHost() {
    return host;
  }

  public int getOutgoingPort() {
    return outgoingPort;
  }

  public int getIncomingPort() {
    return incomingPort;
  }

  public boolean isConnected() {
    return connected;
  }

  public int getReconnectTimeout() {
    return reconnectTimeout;
  }

  public void setReconnectTimeout(int reconnectTimeout) {
    this.reconnectTimeout = reconnectTimeout;
  }

  public int getMaxReconnectRetries() {
    return maxReconnectRetries;
  }

  public void setMaxReconnectRetries(int maxReconnectRetries) {
    this.maxReconnectRetries = maxReconnectRetries;
  }
}
