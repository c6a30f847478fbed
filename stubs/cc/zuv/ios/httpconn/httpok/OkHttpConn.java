package cc.zuv.ios.httpconn.httpok;

import cc.zuv.ios.exception.HttpClientException;
import cc.zuv.ios.httpconn.IHttpRes;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the maker's library (not available): a fluent HTTP connection that hands the
 * request on to OkHttp.
 */
public class OkHttpConn {

	private final String url;
	private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

	private OkHttpConn(String url) {
		this.url = url;
	}

	public static OkHttpConn conn(String url) {
		return new OkHttpConn(url);
	}

	/**
	 * Without ssl only plain http is allowed.
	 */
	public OkHttpConn ssl(boolean ssl) {
		if (!ssl) {
			builder.connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT));
		}
		return this;
	}

	/**
	 * Connect, read and write time-outs, in seconds.
	 */
	public OkHttpConn timeout(int connect, int read, int write) {
		builder.connectTimeout(connect, TimeUnit.SECONDS).readTimeout(read, TimeUnit.SECONDS).writeTimeout(write,
				TimeUnit.SECONDS);
		return this;
	}

	public IHttpRes get() throws HttpClientException {
		Request request = new Request.Builder().url(url).get().build();
		try (Response response = builder.build().newCall(request).execute()) {
			final boolean success = response.isSuccessful();
			final int status = response.code();
			final String message = response.message();
			final String body = response.body() == null ? null : response.body().string();
			return new IHttpRes() {
				public boolean success() {
					return success;
				}

				public String string() {
					return body;
				}

				public int status() {
					return status;
				}

				public String message() {
					return message;
				}
			};
		} catch (IOException e) {
			throw new HttpClientException(e.getMessage(), e);
		}
	}
}
