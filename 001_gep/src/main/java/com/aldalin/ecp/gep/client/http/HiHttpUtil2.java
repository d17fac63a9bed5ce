/*
 * Sends a form-encoded POST over URLConnection and returns the response body as one string. Each
 * call takes a number from a shared counter so that its request and response log lines can be
 * matched. invoke then opens the connection, applies the timeout to both connect and read, writes
 * the parameters, reads the reply and closes both streams whatever happens.
 */
package com.aldalin.ecp.gep.client.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * HTTP 协议调用工具类
 */
public class HiHttpUtil2 {
	private static Logger logger = Logger.getLogger(HiHttpUtil2.class);
	/**
	 * Shared by all threads; incrementAndGet makes each number unique, and the first one is 1.
	 */
	private static AtomicLong seqno = new AtomicLong();	// 序列号发生器
	
	public static long getSeqNo() {
		return seqno.incrementAndGet();
	}
	
	/**
	 * 向指定URL发送POST方法的请求
	 * 
	 * @param url 发送请求的URL
	 * @param params 请求参数，按 name1=value1&name2=value2 的形式拼接后发送
	 * @return 所代表远程资源的响应结果，异常时抛出
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public static String invoke(String url, HashMap params, int tmOut, String encoding) throws IOException {
		long seqNo = getSeqNo();
		
		logger.info("seqNo:[" + seqNo + "], url:[" + url + "]:[" + params + "]");
		
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			// 打开和URL之间的连接
			URLConnection conn = realUrl.openConnection();
			// 设置通用的请求属性
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			// 超时时间，单位秒
			conn.setConnectTimeout(tmOut * 1000);
			conn.setReadTimeout(tmOut * 1000);
			// 发送POST请求必须设置如下两行
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 获取URLConnection对象对应的输出流
			out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), encoding));
			
			// Names are written as they are and only values are URL-encoded in the given charset,
			// joined with '&' in the map's iteration order; a map {data: "a b"} yields data=a+b,
			// and an empty map sends an empty body.
			Iterator iter = params.keySet().iterator();
			String param = "";

			if (iter.hasNext()) {
				String name = (String)iter.next();
				String data = (String)params.get(name);
				param = name + "=" + URLEncoder.encode(data, encoding);
				while (iter.hasNext()) {
					String names = (String)iter.next();
					String datas = (String)params.get(names);
					param = param + "&" + names + "=" + URLEncoder.encode(datas, encoding);
				}
			}
           
			out.print(param);
			
			
			// flush输出流的缓冲
			out.flush();
			// 定义BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), encoding));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are concatenated without separators, so line breaks in the reply are
				// dropped.
				result += line;
				logger.info("响应内容："+result);
			}
		} catch (Exception e) {
			logger.info("Send POST request is exception >>>" + e);
			throw e;
		}finally{
			try {
				if (out != null){
					out.close();	
				}
				if (in != null){
					in.close();
				}
			} catch (IOException ioe) {
				logger.info(ioe.getCause());
			}
		}
		return result;
	}
	
	
}
