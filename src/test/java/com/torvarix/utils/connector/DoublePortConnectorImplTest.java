/*
 * Tests a connector that uses two TCP connections. connect() dials out to a host and port for
 * sending, and listens on a local incoming port for the peer to connect back for receiving.
 * getOutputStream writes to the outgoing socket and getInputStream reads from the accepted
 * incoming one. disconnect closes both and frees the listening port, so connect can be called
 * again; streams requested before connect throw IOException.
 */
package com.torvarix.utils.connector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class DoublePortConnectorImplTest {

  private final Logger log = Logger.getLogger(DoublePortConnectorImplTest.class);

  {
    // This instance initializer runs for every test object and mutes the shared named logger,
    // since failures are expected in some tests.
    log.setLevel(Level.OFF);
  }

  /**
   * Binding to port 0 lets the OS choose a free port, which is released on close; another process
   * could take it before the connector binds it.
   */
  private static int freePort() throws IOException {
    try (ServerSocket free = new ServerSocket(0)) {
      return free.getLocalPort();
    }
  }

  private static BufferedReader reader(InputStream in) {
    return new BufferedReader(new InputStreamReader(in));
  }

  @Test(timeout = 10000)
  public void linesCrossBothSocketsAndDisconnectFreesIncomingPort() throws Exception {
    // Backlog 1 on loopback is enough, because the peer only has to hold the connector's single
    // outgoing connection.
    ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    int incomingPort = freePort();
    DoublePortConnectorImpl connector =
        new DoublePortConnectorImpl("127.0.0.1", peer.getLocalPort(), incomingPort, log);
    connector.connect();
    // accept returns the connector's outgoing connection; the listening socket is then closed,
    // while the accepted socket stays open.
    BufferedReader fromConnector = reader(peer.accept().getInputStream());
    peer.close();
    Socket back = new Socket("127.0.0.1", incomingPort); // bound by connect()

    connector.getOutputStream().write("ping\n".getBytes());
    assertEquals("ping", fromConnector.readLine());
    back.getOutputStream().write("pong\n".getBytes());
    // A line written to the dialed-back socket arrives on the connector's input stream, so the two
    // directions travel over separate sockets.
    assertEquals("pong", reader(connector.getInputStream()).readLine());

    connector.disconnect();
    assertFalse(connector.isConnected());
    // After disconnect both sockets reach end of stream: readLine returns null on the outgoing
    // side and read returns -1 on the incoming side.
    assertNull(fromConnector.readLine());
    assertEquals(-1, back.getInputStream().read());
    back.close();
    // Any thread named like the incoming-connection waiter must end within 5 s, which checks that
    // disconnect stops the listener thread.
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getName().endsWith("$IncomingConnectionsWaiter")) {
        t.join(5000);
        assertFalse(t.isAlive());
      }
    }
    // This bind would throw if disconnect had left the incoming port bound.
    new ServerSocket(incomingPort).close();
  }

  @Test(timeout = 10000)
  public void reconnectAcceptsIncomingConnectionAgain() throws Exception {
    // Backlog 2 lets both outgoing connections from the two connect calls queue, since the peer
    // never accepts them.
    ServerSocket peer = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
    int incomingPort = freePort();
    DoublePortConnectorImpl connector =
        new DoublePortConnectorImpl("127.0.0.1", peer.getLocalPort(), incomingPort, log);
    connector.connect();
    connector.disconnect();
    // The second connect has to listen on the same port again, which works only if the first
    // disconnect released it.
    connector.connect();
    peer.close();
    Socket back = new Socket("127.0.0.1", incomingPort);
    back.getOutputStream().write("pong\n".getBytes());
    assertEquals("pong", reader(connector.getInputStream()).readLine());
    connector.disconnect();
    back.close();
  }

  @Test(timeout = 5000)
  public void connectFailsWhenIncomingPortIsTaken() throws Exception {
    try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
         ServerSocket taken = new ServerSocket(0)) {
      DoublePortConnectorImpl connector =
          new DoublePortConnectorImpl("127.0.0.1", peer.getLocalPort(), taken.getLocalPort(), log);
      assertThrows(IOException.class, connector::connect);
      assertFalse(connector.isConnected());
    }
  }

  @Test(timeout = 5000)
  public void streamsThrowBeforeConnect() throws Exception {
    // The ports are never used because connect is not called.
    DoublePortConnectorImpl connector = new DoublePortConnectorImpl("127.0.0.1", 0, 0, log);
    assertThrows(IOException.class, connector::getInputStream);
    assertThrows(IOException.class, connector::getOutputStream);
  }
}
