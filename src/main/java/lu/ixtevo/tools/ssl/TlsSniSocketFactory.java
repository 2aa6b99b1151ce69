package lu.ixtevo.tools.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The https socket factory of HttpUtils. TLS sockets come from the platform's default factory,
 * opened with the server's host name, so the handshake names the server (SNI) and the certificate
 * is checked against that name.
 */
public class TlsSniSocketFactory implements LayeredSocketFactory {
	private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

	@Override
	public Socket createSocket() {
		return new Socket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
		Socket plain = (sock != null) ? sock : createSocket();
		plain.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
		return createSocket(plain, host, port, true);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		SSLSocket ssl = (SSLSocket) factory.createSocket(socket, host, port, autoClose);
		SSLParameters parameters = ssl.getSSLParameters();
		parameters.setEndpointIdentificationAlgorithm("HTTPS");
		ssl.setSSLParameters(parameters);
		ssl.startHandshake();
		return ssl;
	}

	@Override
	public boolean isSecure(Socket sock) {
		return sock instanceof SSLSocket;
	}
}
