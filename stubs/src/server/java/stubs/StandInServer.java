/*
 * Stand-in (stubs/): the servers the program talks to, which are not rebuilt. One small HTTP
 * server on 127.0.0.1, started by the tests and by the start command: the ad server with its
 * image, click and tracking hosts, the collector that reports are posted to, and the ad config
 * (profile) and adapter jar host.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;

/**
 * Keeps every request it gets ("GET /path?query") and answers from what it holds.
 */
public class StandInServer implements HttpHandler {

	/** Every request received, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The code of the ad answer: 0 an ad, 1 no ad, more than 1 an error. */
	public volatile int adCode = 0;
	/** The size of the ad's picture; its frame is 320x480, the ad space. */
	public volatile int imageWidth = 200;
	public volatile int imageHeight = 150;
	/** How long the frame's answer waits, in ms, and its status; any but 200 fails it. */
	public volatile long frameDelayMs = 0;
	public volatile int frameStatus = 200;
	/** The click type of the ad answered. */
	public volatile String clickType = "INAPP";
	/** The report rows the collector took, decoded, one "table?data" each. */
	public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
	/** The status the collector answers with; any but 200 refuses the post. */
	public volatile int collectorStatus = 200;
	/** The statuses the collector answers its next posts with, one each, before collectorStatus. */
	public final Queue<Integer> collectorAnswers = new ConcurrentLinkedQueue<Integer>();

	/** The adapter jar served under /jar/: an empty, valid jar made at start. */
	public final byte[] jar;

	private final HttpServer server;
	/** Answers requests side by side, so that a late answer holds up no other. */
	private final ExecutorService workers = Executors.newCachedThreadPool();

	private StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new JarOutputStream(bytes, new Manifest()).close();
		jar = bytes.toByteArray();
		server.createContext("/", this);
		server.setExecutor(workers);
		server.start();
	}

	public static StandInServer start() throws IOException {
		return new StandInServer();
	}

	public void stop() {
		server.stop(0);
		workers.shutdown();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** How many requests went to this path. */
	public int count(String path) {
		int n = 0;
		synchronized (requests) {
			for (String r : requests) {
				if (r.split(" ")[1].split("\\?")[0].equals(path)) {
					n++;
				}
			}
		}
		return n;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		if (path.equals("/c/")) {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			Integer answer = collectorAnswers.poll();
			int status = answer == null ? collectorStatus : answer;
			if (status == 200) {
				for (String row : body.split("\n")) {
					if (!row.isEmpty()) {
						reports.add(URLDecoder.decode(row, "UTF-8"));
					}
				}
			}
			reply(exchange, status, "text/plain", "".getBytes("UTF-8"));
		} else if (path.equals("/profile")) {
			reply(exchange, 200, "application/json", profile().getBytes("UTF-8"));
		} else if (path.startsWith("/jar/")) {
			reply(exchange, 200, "application/java-archive", jar);
		} else if (path.equals("/ad")) {
			reply(exchange, 200, "application/json", adAnswer().getBytes("UTF-8"));
		} else if (path.equals("/img.png")) {
			reply(exchange, 200, "image/png", image(imageWidth, imageHeight, new Color(0x1565C0)));
		} else if (path.equals("/frame.png")) {
			try {
				Thread.sleep(frameDelayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reply(exchange, frameStatus, "image/png", image(320, 480, new Color(0x424242)));
		} else if (path.equals("/track") || path.equals("/click")) {
			reply(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
		} else {
			reply(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	private String adAnswer() {
		if (adCode != 0) {
			return "{\"code\":" + adCode + ",\"errormsg\":\"stand-in answer " + adCode + "\"}";
		}
		return "{\"code\":0,\"ad\":{\"name\":\"cmad\",\"img\":\"" + url("/img.png") + "\",\"frameimg\":\""
				+ url("/frame.png") + "\",\"clkurl\":\"" + url("/click") + "\",\"track\":\"" + url("/track")
				+ "\",\"clktype\":\"" + clickType + "\",\"content\":\"<img src=\\\"[IMGURL]\\\">\""
				+ ",\"urltype\":1,\"refresh\":30,\"scale\":true}}";
	}

	/** The ad config: two adapters whose jars this server serves. */
	private String profile() throws IOException {
		String md5;
		try {
			md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(jar)).toString(16);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		return "{\"interstitial\":[{\"name\":\"CmAd\",\"md5\":\"" + md5 + "\",\"url\":\"" + url("/jar/CmAd_3.jar")
				+ "\",\"weight\":60,\"params\":\"pid=1\",\"versioncode\":3,\"has_native_lib\":false},"
				+ "{\"name\":\"FaceBook\",\"md5\":\"" + md5 + "\",\"url\":\"" + url("/jar/FaceBook_28.jar")
				+ "\",\"weight\":40,\"params\":\"id1,id2\",\"versioncode\":28,\"has_native_lib\":true}]}";
	}

	/** The rows the collector took for a table, each without its table name. */
	public List<String> reportsOf(String table) {
		List<String> rows = new ArrayList<String>();
		synchronized (reports) {
			for (String r : reports) {
				if (r.startsWith(table + "?")) {
					rows.add(r.substring(table.length() + 1));
				}
			}
		}
		return rows;
	}

	private static byte[] image(int width, int height, Color color) throws IOException {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
