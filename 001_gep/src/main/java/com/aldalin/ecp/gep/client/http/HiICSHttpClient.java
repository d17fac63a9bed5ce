/*
 * Keeps a list of server URLs and sends each request to the next one in turn. init either takes a
 * fixed semicolon-separated url, or loads gephttpclient.properties and connects to ZooKeeper. In
 * the ZooKeeper case it reads the server list from the children of /ics_nodes, re-reads it on
 * every child change and registers this client as an ephemeral node under /ics_clients. Each list
 * fetched from ZooKeeper is also written to confDir/gephttpclient.properties. Values set through
 * setters win over file values, and tmOut and encoding fall back to 30 seconds and GBK.
 */
package com.aldalin.ecp.gep.client.http;

import com.github.zkclient.IZkChildListener;
import com.github.zkclient.IZkClient;
import com.github.zkclient.ZkClient;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;

public class HiICSHttpClient {
	private Logger logger = Logger.getLogger(HiICSHttpClient.class);
	private HiUrlMng urlMng = new HiUrlMng();
	IZkClient zkClient = null;
	private Properties props = new Properties();
	/**
	 * -1 marks the timeout as unset, so that loadProperties and init know to fill it.
	 */
	private int tmOut = -1;
	private String encoding = null;
	private String zkServer;
	private String clientId;
	private String confDir;
	private String icsSvrZkPath = "/ics_nodes";
	private String icsCliZkPath = "/ics_clients";

	private String url;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getZkServer() {
		return zkServer;
	}
	public void setZkServer(String zkServer) {
		this.zkServer = zkServer;
	}
	public int getTmOut() {
		return tmOut;
	}
	public void setTmOut(int tmOut) {
		this.tmOut = tmOut;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getConfDir() {
		return confDir;
	}
	public void setConfDir(String confDir) {
		this.confDir = confDir;
	}
	public void init() {
		// A fixed url bypasses ZooKeeper entirely and leaves zkClient null.
		if (url != null) {
			logger.info("url:[" + url + "]");
			this.urlMng.setUrls(url.split(";"));
		} else {
			loadProperties();
			
			zkClient = new ZkClient(zkServer);
			try {
				// The first read is done before subscribing, so the URL list is filled as soon as
				// init returns; it needs confDir, which loadProperties has already checked.
				List<String> children = zkClient.getChildren(icsSvrZkPath);
				handleChildChange(icsSvrZkPath, children);
				zkClient.subscribeChildChanges(icsSvrZkPath, new IZkChildListener() {
					public void handleChildChange(String path, List<String> children)
							throws Exception {
						try {
							HiICSHttpClient.this.handleChildChange(path, children);						
						} catch (Exception e) {
							logger.error(e, e);
						}
					}
				});	
				
				// 创建client临时节点
				if (!zkClient.exists(icsCliZkPath + "/" + clientId)) {
					zkClient.createEphemeral(icsCliZkPath + "/" + clientId);
				}
			} catch (RuntimeException e) {
				// 初始化失败时关闭连接
				zkClient.close();
				throw e;
			}
		}
		
		if (this.tmOut == -1) {
			this.tmOut = 30;
		}
		
		if (this.encoding == null) {
			this.encoding = "GBK";
		}
	}
	
	/**
	 * Each child node's data is one URL, decoded with the platform default charset; children [a,
	 * b] holding u1 and u2 give the list {u1, u2} and a stored url value of u1;u2;. A failed file
	 * write is only logged, and the new list is already active by then.
	 */
	public void handleChildChange(String path, List<String> children) {
		logger.info("recv zkserver info, path:[" + path + "], children:" + children);
		
		StringBuffer buf = new StringBuffer();
		String[] urls = new String[children.size()];
		for (int i = 0; i < children.size(); i++) {
			byte[] bs = zkClient.readData(path + "/" + children.get(i));
			urls[i] = new String(bs, 0, bs.length);
			buf.append(urls[i]);
			buf.append(";");
		}
		this.urlMng.setUrls(urls);
					
		props.setProperty("url", buf.toString());
		FileWriter fw = null;
		try {
			fw = new FileWriter(confDir + "/gephttpclient.properties");
			props.store(fw, "");
		} catch (IOException e) {
			logger.info("store properties file:[" + confDir + "/gephttpclient.properties" + " is null,request zkServer... ");
		} finally {
			IOUtils.closeQuietly(fw);
		}
	}

	public void destroy() {
		zkClient.close();
	}
	
	/**
	 * The file is read from the classpath, and a missing or unreadable file is logged and ignored.
	 * Each field is filled only while still unset, and zkServer and confDir must end up non-null
	 * or IllegalArgumentException is thrown.
	 */
	public void loadProperties() {
		InputStream is = null;
		try {
			is = HiICSHttpClient.class.getClassLoader().getResourceAsStream("gephttpclient.properties");
			props.load(is);
		} catch (Exception e) {
			logger.error("load gephttpclient.properties failure, ignore");
		} finally {
			IOUtils.closeQuietly(is);
		}
		
		logger.info("props:[" + props + "]");		
		
		String value = props.getProperty("url");
		
		if (value != null) {
			this.urlMng.setUrls(value.split(";"));
		}
		
		if (this.encoding == null) {
			this.encoding = props.getProperty("encoding");
		}
		
		if (this.tmOut == -1) {
			// A missing or non-numeric tmOut leaves -1, which init later turns into 30.
			this.tmOut = NumberUtils.toInt(props.getProperty("tmOut"), -1);
		}
		
		if (zkServer == null) {
			this.zkServer = props.getProperty("zkServer");
		}
		
		if (this.zkServer == null) {
			throw new IllegalArgumentException("zkServer is empty");
		}
		
		
		if (this.clientId == null) {
			this.clientId = props.getProperty("clientId");
		}
		
		if (this.confDir == null) {
			this.confDir = props.getProperty("confDir");
		}
		
		if (this.confDir == null) {
			throw new IllegalArgumentException("confDir is empty");
		}
	}
	
	public String invoke(String data) throws IOException {		
		return invoke(data, this.tmOut);
	}
	
	public String invoke(String data, int tmOut) throws IOException {
		HiUrl url = this.urlMng.getNextHiUrl();
		// Thrown when no list is set or no entry has status 1; HiGepHttpClient turns this into
		// error code zk000002.
		if (url == null) {
			throw new IllegalArgumentException("not url avaliable");
		}
		try {
			return invoke(url.getUrl(), data, tmOut, this.encoding);			
		} catch (IOException e) {		
			throw e;
		} 
	}
	
	public String invoke(String url, String data) throws IOException {
		return invoke(url, data, this.tmOut, this.encoding);
	}	

	public String invoke(String url, String data, int tmOut, String encoding) throws IOException {
		// The whole message goes out as the single form parameter named data.
		HashMap params = new HashMap();
		params.put("data", data);
		return HiHttpUtil2.invoke(url, params, tmOut, encoding);
	}

}
