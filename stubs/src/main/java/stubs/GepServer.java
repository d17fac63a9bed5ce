package stubs;

import com.github.zkclient.ZkClient;
import com.github.zkclient.ZkServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身：GEP 渠道整合平台。进程内运行真实的 ZooKeeper，建 /ics_nodes 与 /ics_clients，
 * 并在本机回环地址上启动 HTTP 节点，每个节点以临时节点 /ics_nodes/&lt;name&gt; 登记其 url，
 * 对每个 POST 回答自己的名字与收到的 data（按表单解码，字节原样）：name:data
 */
public class GepServer {
	private ZkServer zkServer;
	private ZkClient zkClient;
	private Map<String, HttpServer> nodes = new HashMap<String, HttpServer>();

	public GepServer(int zkPort) throws IOException {
		File dir = Files.createTempDirectory("gep-zk").toFile();
		System.setProperty("zookeeper.admin.enableServer", "false");
		// ZkServer 以 stat 命令等待服务启动
		System.setProperty("zookeeper.4lw.commands.whitelist", "stat");
		zkServer = new ZkServer(new File(dir, "data").getPath(), new File(dir, "log").getPath(), zkPort);
		zkServer.start();
		zkClient = zkServer.getZkClient();
		zkClient.createPersistent("/ics_nodes", true);
		zkClient.createPersistent("/ics_clients", true);
	}

	/**
	 * 启动名为 name 的 HTTP 节点（port 为 0 时取空闲端口）并登记到 /ics_nodes，返回其 url
	 */
	public synchronized String startNode(final String name, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				String params = new String(body.toByteArray(), "ISO-8859-1");
				String data = "";
				for (String param : params.split("&")) {
					if (param.startsWith("data=")) {
						data = URLDecoder.decode(param.substring("data=".length()), "ISO-8859-1");
					}
				}
				byte[] answer = (name + ":" + data).getBytes("ISO-8859-1");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		nodes.put(name, server);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		zkClient.createEphemeral("/ics_nodes/" + name, url.getBytes("ISO-8859-1"));
		return url;
	}

	/**
	 * 注销并停止名为 name 的节点
	 */
	public synchronized void stopNode(String name) {
		zkClient.delete("/ics_nodes/" + name);
		nodes.remove(name).stop(0);
	}

	public ZkClient getZkClient() {
		return zkClient;
	}

	public synchronized void shutdown() {
		for (HttpServer server : nodes.values()) {
			server.stop(0);
		}
		zkServer.shutdown();
	}

	/**
	 * 用法：GepServer zkPort nodePort
	 */
	public static void main(String[] args) throws Exception {
		GepServer gep = new GepServer(Integer.parseInt(args[0]));
		String url = gep.startNode("node1", Integer.parseInt(args[1]));
		System.out.println("ZooKeeper on 127.0.0.1:" + args[0] + ", node1 at " + url);
		Thread.currentThread().join();
	}
}
