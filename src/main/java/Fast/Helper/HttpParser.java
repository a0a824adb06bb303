/*
 * Collects the bytes of a proxied HTTP exchange across reads until the BODY_END bytes appear. It
 * then returns the header part, plus any bytes after it, and starts a fresh buffer.
 * getProxyRequest rewrites the local proxy address in a request header to the remote host. One
 * instance holds a single partial header in buffer, so chunks must be fed in arrival order, and
 * feeding requests and responses to the same instance would mix them.
 */
package Fast.Helper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 代理的http报文解析:把分段读到的字节拼成完整的报文头,并把请求里的本地地址改回远程地址
 */
public class HttpParser {
	private static final byte[] BODY_END = C.HTTP_BODY_END.getBytes();
	private final String remoteHost, localHost;
	private final int remotePort, localPort;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public HttpParser(String remoteHost, int remotePort, String localHost, int localPort) {
		this.remoteHost = remoteHost;
		this.remotePort = remotePort;
		this.localHost = localHost;
		this.localPort = localPort;
	}

	/** 请求头读完整时返回它,否则返回null(继续读) */
	public byte[] getRequestBody(byte[] source, int length) {
		List<byte[]> list = getHttpBody(source, length);
		// Only the header is returned; any bytes read past it are dropped here, unlike in
		// getResponseBody.
		return list.size() > 0 ? list.get(0) : null;
	}

	/** 把发往本地代理的请求改成发往远程服务器的请求 */
	public ProxyRequest getProxyRequest(byte[] bodyBytes) {
		ProxyRequest request = new ProxyRequest();
		String body = new String(bodyBytes).replace(localHost + ":" + localPort, localHost);
		// The port is left out when it is not positive or equals C.HTTP_PORT.
		String remote = remotePort <= 0 || remotePort == C.HTTP_PORT ? remoteHost : remoteHost + ":" + remotePort;
		request._body = body.replace(localHost, remote);
		return request;
	}

	/** 响应头读完整时返回[头]或[头,头后已读到的内容],否则返回空列表 */
	public List<byte[]> getResponseBody(byte[] source, int length) {
		return getHttpBody(source, length);
	}

	private List<byte[]> getHttpBody(byte[] source, int length) {
		List<byte[]> result = new ArrayList<byte[]>();
		// Only the first length bytes of source are used.
		buffer.write(source, 0, length);
		byte[] all = buffer.toByteArray();
		int end = indexOf(all, BODY_END);
		if (end >= 0) {
			// end now points just past the matched bytes, so the head includes them.
			end += BODY_END.length;
			byte[] head = new byte[end];
			System.arraycopy(all, 0, head, 0, end);
			result.add(head);
			if (all.length > end) {
				byte[] other = new byte[all.length - end];
				System.arraycopy(all, end, other, 0, other.length);
				result.add(other);
			}
			// The buffer is reset only after a complete header; when there is no match, everything
			// is kept for the next call.
			buffer = new ByteArrayOutputStream();
		}
		return result;
	}

	private static int indexOf(byte[] data, byte[] part) {
		// Scans every start position and returns the first full match, or -1.
		for (int i = 0; i + part.length <= data.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) j++;
			if (j == part.length) return i;
		}
		return -1;
	}

	public static class ProxyRequest {
		/** 转发给远程服务器的请求报文 */
		public String _body;
	}
}
