/*
 * Gives callers one shared HiICSHttpClient built from a properties file and turns request failures
 * into JSON error strings. sendRequest creates the client on first use, from init.properties on
 * the classpath or from the file given to initProperties. It then sends the message and maps
 * errors to codes zk000001 to zk000003 instead of throwing. main shows the same setup done by
 * hand.
 */
package com.aldalin.ecp.gep.zookeeper.client;

import com.aldalin.ecp.gep.client.http.HiICSHttpClient;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 
 * gep集群机制
 * 1、在项目的资源路径下添加init.properties配置文件（也可指定文件路径）
 * 
 *	配置文件内容：
	#客户端ID
	clientId=
	
	#ZK地址配置
	ZkServer=
	
	#请求编码方式
	Encoding=GBK
	
	#请求超时时间
	timeOut=30
	
	#集群配置文件缓存目录
	confDir=.
	
	2、配置完成之后调用 HiGepHttpClient.sendRequest(请求报文) 发送请求即可
 *
 */
public class HiGepHttpClient {

	private static Logger log = Logger.getLogger(HiGepHttpClient.class);
	
	// 单例模式
	private static volatile HiICSHttpClient client = null;
	
	// 配置文件路径
	private static String path = null;
	
	/**
	 * 初始化配置文件路径
	 * <p>两个选择
	 * <p>1、指定自己配置文件的路径
	 * <p>2、不调用此方法，使用系统默认的配置文件路径，在项目的资源路径下添加init.properties配置文件
	 * @param file
	 */
	public static void initProperties(String file){
		// Must be called before the first sendRequest; once the client exists, the file is not
		// read again.
		path = file;
	}
	
	/**
	 * 创建zookeeper连接 
	 */
	private static HiICSHttpClient createClient(){
		// 初始化zookeeper客户端（连接zookeeper，加载配置信息）
		if(client == null){
			log.info("init zkClient in HiGepHttpClient");
			synchronized (HiGepHttpClient.class) {
				if(client == null){
					Properties prop = new Properties();
					InputStream in = null;
					try {
						if(path != null){
							in = new FileInputStream(path);
						}else{
							in = HiGepHttpClient.class.getResourceAsStream("/init.properties");
						}
						//加载配置文件
						prop.load(in);
						// All five keys are required. A missing key gives a NullPointerException
						// and a bad timeOut gives a NumberFormatException; both are caught below,
						// so the method returns null and the next call tries again.
						String clientId=prop.getProperty("clientId").trim();
						String zkServer=prop.getProperty("ZkServer").trim();
						String encoding=prop.getProperty("Encoding").trim();
						int timeOut=Integer.parseInt(prop.getProperty("timeOut").trim());
						String confDir=prop.getProperty("confDir").trim();
						//创建zk客户端
						HiICSHttpClient newClient = new HiICSHttpClient();
						newClient.setClientId(clientId);
						newClient.setZkServer(zkServer);
						newClient.setEncoding(encoding);
						newClient.setTmOut(timeOut);
						newClient.setConfDir(confDir);
						newClient.init();
						// 初始化完成后再发布
						client = newClient;
						return client;
					} catch (Exception e) {
						log.error(e);
						return null;
					}finally{
						try {
							if(in != null){
								in.close();
							}
						} catch (Exception e) {
							log.error(e);
						}
					}
				}
			}
		}
		return client;
	}
	
	
	public static String sendRequest(String request) {
		
		if(client == null){
			//创建zk客户端
			log.info("create zk client");
			// If creation fails, client stays null and invoke below throws NullPointerException,
			// which ends in the general catch as zk000001.
			client = createClient();
		}
		
		//错误默认值
		String data = "";
		
		// Catch order matters: IllegalArgumentException for no usable URL and
		// SocketTimeoutException for a connect or read timeout must be caught before Exception.
		try {
			// 发送请求
			data = client.invoke(request);
		} catch (IllegalArgumentException e){
			//没有可用的集群渠道
			log.error(e);
			data = "{\"zkErrorCode\":\"zk000002\",\"zkErrorMsg\":\"没有找到可访问渠道，可能渠道整合平台未向zookeeper注册\"}";
		} catch (SocketTimeoutException e) {
			//超时
			log.error(e);
			data = "{\"zkErrorCode\":\"zk000003\",\"zkErrorMsg\":\"连接超时\"}";
		} catch (Exception e) {
			log.error(e);
			//发送请求异常
			data = "{\"zkErrorCode\":\"zk000001\",\"zkErrorMsg\":\"发送请求异常\"}";
		}
		return data;
	}

	/**
	 * 测试方法
	 * @param args
	 * @throws IOException
	 * @throws InterruptedException
	 */
	
	public static void main(String[] args) throws IOException, InterruptedException {
		HiICSHttpClient client = new HiICSHttpClient();
		client.setClientId("10010001");
		client.setZkServer(System.getProperty("zkServer", "192.168.41.82:2181,192.168.41.82:2182,192.168.41.85:2181"));
		client.setEncoding("GBK");
		client.setTmOut(30);
		client.setConfDir(".");
		client.init();
		
		
		String data = client.invoke("{'body':{'cardNo':'','custNo':'67164118','ogJrnNo':'','priNo':'0001','fundCode':'','jrnNo':'','recCustNo':'','businFlag':'03','reqRemark':'','tradeAcco':''},'head':{'saveFlag':'00','reqJnlNo':'20150819C4346B4EF7130000000000','reqChlNo':'10010003','mac':'','reqTxnDate':'20150819','reqRemark':'','reqTxnCode':'FCUP060002','reqTxnTime':'110641','version':'1.0'}}");
		System.out.println("   data:[" + data + "] ##############");
		
		System.out.println(new Date());
		
		Thread.sleep(300);
		System.out.println("over");
		// Closing the ZooKeeper session also removes this client's ephemeral node under
		// /ics_clients.
		client.destroy();
	}
}
