package Fast.Helper;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpGetProxy {
	public static final String TAG = "HttpGetProxy";
	private String remoteHost;
	private int remotePort = -1;
	private int localPort;
	private String localHost;
	private ServerSocket localServer = null;
	private Socket sckPlayer = null;
	private Socket sckServer = null;
	private SocketAddress address;
	private String SDCacheDir = "";
	private String urlAddress = "";
	private String localAddr = "";
	private String fileName = "";
	private String filePath = "";
	private boolean isCacheFile = false;

	private ProxyListener proxyListener = null;
	private Thread proxyThread = null;

	FileOutputStream os = null;

	/**
	 * Listens only on loopback with a backlog of 1; if binding fails, the exception is dropped and
	 * localServer stays null.
	 */
	public HttpGetProxy(int localport) {
		try {
			this.localPort = localport;
			this.localHost = "127.0.0.1";
			localServer = new ServerSocket(localport, 1,
					InetAddress.getByName(localHost));
			localServer.setReceiveBufferSize(1024 * 8); // 4096*2<1M
		} catch (Exception e) {
		}
	}

	public void setSDCacheDir(String sdCacheDir) {
		this.SDCacheDir = sdCacheDir;
	}

	/**
	 * Skipped while the cache dir is still the default empty string; otherwise the cache file name
	 * comes from the URL given to setTargetAddr, before any redirect.
	 */
	private void readySDCacheDir() {
		if (SDCacheDir == "") {
			return;
		}
		FileHelper.MkDirs(SDCacheDir);
		fileName = FileHelper.getUrlToTempFileName(urlAddress);
		filePath = SDCacheDir + "/" + fileName;
		isCacheFile = true;
	}

	public String getSDCacheFilePath() {
		return filePath;
	}

	/**
	 * Follows at most one 301 or 302 hop and returns the Location header; any other code, or an
	 * error, returns the input url. It also records remoteHost and remotePort from the url it
	 * returns.
	 */
	public String getRedirectUrl(String urlAddr) {
		try {
			URL url = new URL(urlAddr);
			remoteHost = url.getHost();
			remotePort = url.getPort();
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setInstanceFollowRedirects(false);
			if (urlConnection.getResponseCode() == 301) {
				urlAddr = urlConnection.getHeaderField("Location");
			} else if (urlConnection.getResponseCode() == 302) {
				urlAddr = urlConnection.getHeaderField("Location");
			}
			url = new URL(urlAddr);
			remoteHost = url.getHost();
			remotePort = url.getPort();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlAddr;
	}

	public void setTargetAddr(String urlAddr) {
		urlAddress = urlAddr;
	}

	private void readyTargetAddr() {
		String targetUrl = getRedirectUrl(urlAddress);
		if (remotePort != -1) {
			address = new InetSocketAddress(remoteHost, remotePort);
			this.localAddr = targetUrl.replace(remoteHost + ":" + remotePort,
					localHost + ":" + localPort);
		} else {
			address = new InetSocketAddress(remoteHost, 80);
			remotePort = -1;
			this.localAddr = targetUrl.replace(remoteHost,
					localHost + ":" + localPort);
		}
		String[] ss = { targetUrl, this.localAddr };
	}

	public String getlocalAddr() {
		return this.localAddr;
	}

	/**
	 * Closing the sockets is what unblocks the proxy thread, since accept and read throw once
	 * their socket is closed; the interrupt only matters before startProxy checks it.
	 */
	public void closeProxy() {
		try {
			if (sckPlayer != null) {
				sckPlayer.close();
			}
			if (sckServer != null) {
				sckServer.close();
			}
			if (localServer != null) {
				localServer.close();
			}
			if (proxyThread != null) {
				proxyThread.interrupt();
			}
			sckPlayer = null;
			sckServer = null;
			localServer = null;
			proxyThread = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Must follow setTargetAddr. The redirect lookup runs on the calling thread. The server socket
	 * is already bound, so a player that connects right after onReady waits in the backlog until
	 * accept runs.
	 */
	public void asynStartProxy() {
		readyTargetAddr();
		readySDCacheDir();
		proxyThread = new Thread() {
			public void run() {
				startProxy();
			}
		};
		proxyThread.start();
		if (proxyListener != null) {
			proxyListener.onReady();
		}
	}

	/**
	 * Handles a single player connection per call; any sockets left over from an earlier run are
	 * closed first.
	 */
	private synchronized void startProxy() {
		byte[] local_request = new byte[1024 * 4];
		byte[] remote_reply = new byte[1024 * 4];
		if (!Thread.currentThread().isInterrupted()) {
			boolean hasResponseHeader = false;
			HttpParser httpParser = null;
			try {
				if (sckPlayer != null) {
					sckPlayer.close();
				}
				if (sckServer != null) {
					sckServer.close();
				}
			} catch (IOException e) {
			}
			try {
				sckPlayer = localServer.accept();
				httpParser = new HttpParser(remoteHost, remotePort, localHost,
						localPort);
				int bytes_read = 0;
				HttpParser.ProxyRequest request = null;
				// Player --> Local
				while ((bytes_read = sckPlayer.getInputStream()
						.read(local_request)) != -1) {
					// Reads until HttpParser returns a complete request; if the stream ends first,
					// request stays null and the next step throws into the catch below.
					byte[] buffer = httpParser.getRequestBody(local_request,
							bytes_read);
					if (buffer != null) {
						request = httpParser.getProxyRequest(buffer);
						break;
					}
				}
				// Local --> Server
				sentToServer(request._body);
				// Local <-- Server
				newFile();
				// totalBytesLen counts the body bytes relayed so far; fileBytesLen is the expected
				// body size from Content-Length.
				long totalBytesLen = 0;
				long fileBytesLen = 0;
				boolean enableSendHeader = true;
				boolean isFinish = false;
				boolean isRtmp = false;
				// Until the header has been parsed, each chunk goes to HttpParser; after that,
				// chunks are relayed and cached as they arrive.
				while ((bytes_read = sckServer.getInputStream().read(
						remote_reply)) != -1) {
					if (bytes_read > 0) {
						byte[] tmpBuffer = new byte[bytes_read];
						System.arraycopy(remote_reply, 0, tmpBuffer, 0,
								tmpBuffer.length);
						// 二进制流
						if (hasResponseHeader) {
							sendToMP(tmpBuffer);
							writeToFile(tmpBuffer);
							totalBytesLen += tmpBuffer.length;
							// Stops once the body reaches Content-Length rather than waiting for
							// the server to close; only this exit sets isFinish and so triggers
							// onFinish.
							if (fileBytesLen > 0 && totalBytesLen >= fileBytesLen && !isRtmp) {
								isFinish = true;
								Log.e(TAG, ".........over.........." + "("
										+ totalBytesLen + "," + fileBytesLen
										+ ")");
								break;
							}
						} else {
							// http head
							List<byte[]> httpResponse = httpParser
									.getResponseBody(remote_reply, bytes_read);
							// An empty list means the header is still incomplete; the first
							// element is the header bytes, and a second element, when present,
							// holds body bytes that arrived with it.
							if (httpResponse.size() > 0) {
								hasResponseHeader = true;
								if (enableSendHeader) {
									sendToMP(httpResponse.get(0));
									String responseStr = new String(
											httpResponse.get(0));
									// Returns 0 when the header is absent, so the response then
									// runs until the server closes.
									fileBytesLen = getContentLength(responseStr);
									if (responseStr.indexOf("HTTP/1.1 503 Service Unavailable") != -1) {
									}
									if (responseStr
										.indexOf("Content-Type: application/x-mpegurl") != -1) {
										isRtmp = true;
									}
									Log.e("HttpGetProxy<---", responseStr);
								}
								if (httpResponse.size() == 2) {
									sendToMP(httpResponse.get(1));
									writeToFile(httpResponse.get(1));
									totalBytesLen += httpResponse.get(1).length;
								}
							}
						}
					}
					remote_reply = new byte[1024 * 4];
				}
				Log.e(TAG, ".........over..........");
				// The cache file is closed before the sockets; onFinish receives the cache path,
				// which is empty when caching was off.
				endWrite();
				sckPlayer.close();
				sckServer.close();
				if (isFinish && proxyListener != null) {
					proxyListener.onFinish(filePath);
				}
				return;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				Log.e(TAG, ProxyUtils.getExceptionMessage(e));
			}
		}
	}

	private void sendToMP(byte[] bytes) throws IOException {
		sckPlayer.getOutputStream().write(bytes);
		sckPlayer.getOutputStream().flush();
	}

	/**
	 * Replaces any previous server socket with a new connection to the address set by
	 * readyTargetAddr; reads time out after 30 seconds, which ends the relay with an exception.
	 */
	private void sentToServer(String requestStr) throws IOException {
		try {
			if (sckServer != null) {
				sckServer.close();
			}

		} catch (Exception ex) {
		}
		sckServer = new Socket();
		sckServer.setSoTimeout(1000 * 30);
		sckServer.setReceiveBufferSize(1024 * 50); // 50k
		sckServer.setSendBufferSize(1024 * 50); // 50k
		sckServer.connect(address);
		sckServer.getOutputStream().write(requestStr.getBytes());
		sckServer.getOutputStream().flush();
	}

	/**
	 * The match is case-sensitive. Example: "Content-Length: 2048" yields 2048, and no match
	 * returns 0.
	 */
	private long getContentLength(String mobiles) {
		Pattern p = Pattern
				.compile("Content-Length:(\\s)*([0-9]+)");
		Matcher m = p.matcher(mobiles);
		if (m.find()) {
			String sss = m.group(0);
			sss = sss.replace("Content-Length:", "").trim();
			return Long.parseLong(sss);
		}
		return 0;
	}

	/**
	 * Closes any stream left from an earlier response, so the next write opens the file again,
	 * which truncates it.
	 */
	private void newFile() {
		endWrite();
	}

	/**
	 * Opens the cache file lazily on the first body bytes; write errors are printed and the relay
	 * continues.
	 */
	private void writeToFile(byte[] bytes) {
		if (isCacheFile) {
			try {
				if (os == null) {
					os = new FileOutputStream(filePath);
				}
				try {
					os.write(bytes);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void endWrite() {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			os = null;
		}
	}

	public void setProxyListener(ProxyListener proxyListener) {
		this.proxyListener = proxyListener;
	}

	public interface ProxyListener {
		public void onReady();

		public void onFinish(String filePath);
	}

}
