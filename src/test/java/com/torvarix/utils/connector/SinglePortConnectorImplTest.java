/*
 * Tests a connector over one TCP socket to a host and port, with streams for both directions and
 * retried connects. Errors go to a log4j logger whose appender writes into a StringWriter, so a
 * test can count what was logged. Additivity is off so these events do not reach the root logger.
 * @After removes the appender because the named logger is shared across test instances.
 */
package com.torvarix.utils.connector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class SinglePortConnectorImplTest {

  private final StringWriter logged = new StringWriter();
  private final Logger log = Logger.getLogger(SinglePortConnectorImplTest.class);

  {
    log.setAdditivity(false);
    log.setLevel(Level.ERROR);
    // With SimpleLayout each event starts with "ERROR - ", the marker that is counted below.
    log.addAppender(new WriterAppender(new SimpleLayout(), logged));
  }

  @After
  public void removeAppender() {
    log.removeAllAppenders();
  }

  @Test(timeout = 5000)
  public void bytesCrossBothWays() throws Exception {
    ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    SinglePortConnectorImpl connector = new SinglePortConnectorImpl("127.0.0.1", server.getLocalPort(), log);
    connector.connect();
    // accept pairs the connector's socket with peer; the listener is then closed and the accepted
    // socket kept.
    Socket peer = server.accept();
    server.close();

    connector.getOutputStream().write(1);
    assertEquals(1, peer.getInputStream().read());
    peer.getOutputStream().write(2);
    assertEquals(2, connector.getInputStream().read());

    connector.disconnect();
    // disconnect closes the socket, so the peer reads end of stream.
    assertEquals(-1, peer.getInputStream().read());
    peer.close();
  }

  @Test(timeout = 5000)
  public void streamsThrowBeforeConnect() {
    SinglePortConnectorImpl connector = new SinglePortConnectorImpl("127.0.0.1", 0, log);
    assertThrows(IOException.class, connector::getInputStream);
    assertThrows(IOException.class, connector::getOutputStream);
  }

  @Test(timeout = 5000)
  public void connectToClosedPortThrowsAfterRetries() throws Exception {
    int port;
    // Binding and then closing yields a port nothing listens on, so every connect attempt is
    // refused.
    try (ServerSocket closed = new ServerSocket(0)) {
      port = closed.getLocalPort();
    }
    SinglePortConnectorImpl connector = new SinglePortConnectorImpl("127.0.0.1", port, log);
    // A small reconnect timeout keeps the retries within the test's 5000 ms limit.
    connector.setMaxReconnectRetries(2);
    connector.setReconnectTimeout(10);
    // Splitting on the marker gives an empty piece before the first error plus one piece per
    // error, so the expected length 3 means two logged attempts for setMaxReconnectRetries(2).
    assertThrows(IOException.class, connector::connect);
    // one error is logged per attempt
    assertEquals(logged.toString(), 3, logged.toString().split("ERROR - ").length);
  }
}
