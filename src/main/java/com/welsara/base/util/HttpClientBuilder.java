package com.welsara.base.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * HttpClient的创建与释放<p>
 * 每个线程持有自己的HttpClient，请求结束后调用{@link #releaseHttpClient()}关闭其连接
 */
public class HttpClientBuilder {

    private static final ThreadLocal<HttpClient> sHttpClient = new ThreadLocal<HttpClient>();

    private HttpClientBuilder() {
    }

    /**
     * 以指定参数(超时等)创建当前线程的HttpClient，之前未释放的会先释放
     */
    public static HttpClient getHttpclient(HttpParams params) {
        releaseHttpClient();
        HttpClient client = new DefaultHttpClient(params);
        sHttpClient.set(client);
        return client;
    }

    /**
     * 关闭当前线程的HttpClient的全部连接
     */
    public static void releaseHttpClient() {
        HttpClient client = sHttpClient.get();
        if (client != null) {
            sHttpClient.remove();
            client.getConnectionManager().shutdown();
        }
    }
}
