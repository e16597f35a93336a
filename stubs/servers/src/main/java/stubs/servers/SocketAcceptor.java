/*
 * Part of the stand-in servers: the accept loop that the plain-socket ones (NmeaTcpFeed,
 * NtripCaster, SgsMapServer) share. JDK only.
 */
package stubs.servers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

final class SocketAcceptor {
	private SocketAcceptor() {
	}

	/**
	 * Binds host:port (0 = a free port) and, until the socket is closed, hands each client to the
	 * handler on a daemon thread of its own.
	 */
	static ServerSocket start(String host, int port, String name, Consumer<Socket> handler) throws IOException {
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket client = server.accept();
					Thread t = new Thread(() -> handler.accept(client), name + "-client");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					break;
				}
			}
		}, name);
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}
}
