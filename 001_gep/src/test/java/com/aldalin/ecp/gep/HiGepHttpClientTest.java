/*
 * Runs the HTTP clients against an in-process ZooKeeper and loopback nodes that echo each request
 * as name:data. One server is shared by the whole class, so each test stops the nodes it starts.
 * Node changes reach the static client asynchronously, which is why sendUntil polls.
 */
package com.aldalin.ecp.gep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.aldalin.ecp.gep.client.http.HiICSHttpClient;
import com.aldalin.ecp.gep.zookeeper.client.HiGepHttpClient;
import com.github.zkclient.IZkClient;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.GepServer;

public class HiGepHttpClientTest {
	private static GepServer gep;
	private static int zkPort;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startGep() throws Exception {
		// Port 0 picks a free loopback port, and closing the socket frees that number for
		// ZooKeeper.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		zkPort = socket.getLocalPort();
		socket.close();
		gep = new GepServer(zkPort);
	}

	@AfterClass
	public static void stopGep() {
		gep.shutdown();
	}

	/** 等待节点变化经监听器生效，最多 10 秒 */
	private static String sendUntil(String request, String answerPart) throws InterruptedException {
		String answer = HiGepHttpClient.sendRequest(request);
		// The last answer is returned even if it never contains answerPart, so the caller's
		// assertion shows the text actually received.
		for (int i = 0; i < 100 && !answer.contains(answerPart); i++) {
			Thread.sleep(100);
			answer = HiGepHttpClient.sendRequest(request);
		}
		return answer;
	}

	@Test
	public void sendRequestFollowsTheNodesInZooKeeper() throws Exception {
		File confDir = tmp.newFolder();
		// A file that does not exist leaves the client unconfigured, and the test expects an
		// answer containing zk000001 rather than an exception.
		HiGepHttpClient.initProperties(new File(confDir, "missing.properties").getPath());
		assertTrue(HiGepHttpClient.sendRequest("req").contains("zk000001"));

		File init = new File(confDir, "init.properties");
		FileWriter out = new FileWriter(init);
		// Properties.load reads backslashes as escapes, so a Windows path must use slashes.
		out.write("clientId=c1\nZkServer=127.0.0.1:" + zkPort + "\nEncoding=GBK\ntimeOut=5\nconfDir=" + confDir.getPath().replace('\\', '/') + "\n");
		out.close();
		HiGepHttpClient.initProperties(init.getPath());
		// No node is registered yet, so the answer should carry zk000002.
		assertTrue(HiGepHttpClient.sendRequest("req").contains("zk000002"));
		assertTrue(gep.getZkClient().exists("/ics_clients/c1"));

		String url = gep.startNode("n1", 0);
		assertEquals("n1:{'head':{'reqTxnCode':'FCUP060002'}}", sendUntil("{'head':{'reqTxnCode':'FCUP060002'}}", "n1:"));
		Properties props = new Properties();
		// The client is expected to list the current node URLs in this file, each ended by a
		// semicolon.
		FileReader in = new FileReader(new File(confDir, "gephttpclient.properties"));
		props.load(in);
		in.close();
		assertEquals(url + ";", props.getProperty("url"));

		gep.stopNode("n1");
		assertTrue(sendUntil("req", "zk000002").contains("zk000002"));
	}

	@Test
	public void fixedUrlsAreTakenInTurn() throws Exception {
		String urlA = gep.startNode("a", 0);
		String urlB = gep.startNode("b", 0);
		try {
			HiICSHttpClient client = new HiICSHttpClient();
			client.setUrl(urlA + ";" + urlB);
			client.init();
			String first = client.invoke("x");
			String second = client.invoke("x");
			assertNotEquals(first, second);
			assertEquals(new HashSet<String>(Arrays.asList("a:x", "b:x")), new HashSet<String>(Arrays.asList(first, second)));
			// The node form-decodes the data, so +, & and % come back intact only if the client
			// encodes them.
			assertEquals("b:y+1=2&z%中文", client.invoke(urlB, "y+1=2&z%中文"));
		} finally {
			gep.stopNode("a");
			gep.stopNode("b");
		}
	}

	@Test(timeout = 10000, expected = SocketTimeoutException.class)
	public void aNodeThatNeverAnswersTimesOut() throws Exception {
		// This socket is never accepted, so the connect completes in the backlog but no reply ever
		// comes, and only the read timeout can end invoke.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			HiICSHttpClient client = new HiICSHttpClient();
			client.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
			client.setTmOut(1);
			client.init();
			client.invoke("x");
		} finally {
			silent.close();
		}
	}

	@Test
	public void zooKeeperInitTakesTheDefaultTimeoutAndClosesOnFailure() throws Exception {
		HiICSHttpClient client = new HiICSHttpClient();
		client.setZkServer("127.0.0.1:" + zkPort);
		client.setClientId("c6");
		client.setConfDir(tmp.newFolder().getPath());
		client.init();
		client.destroy();
		// No timeout was set, so init is expected to have filled in 30.
		assertEquals(30, client.getTmOut());

		// 根路径下没有 /ics_nodes
		HiICSHttpClient failing = new HiICSHttpClient();
		// The suffix is a ZooKeeper chroot, which makes /missing the client's root.
		failing.setZkServer("127.0.0.1:" + zkPort + "/missing");
		failing.setConfDir(tmp.newFolder().getPath());
		try {
			failing.init();
		} catch (RuntimeException e) {
			// Checks that the failed init disconnected the client before throwing.
			Field zkClient = HiICSHttpClient.class.getDeclaredField("zkClient");
			zkClient.setAccessible(true);
			assertFalse(((IZkClient) zkClient.get(failing)).isConnected());
			return;
		}
		throw new AssertionError("init succeeded without /ics_nodes");
	}
}
