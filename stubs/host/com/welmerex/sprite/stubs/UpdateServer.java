package com.welmerex.sprite.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stands in for the vendor's update server (www.vendor.example), on a free loopback port:
 * GET /interface/sprite/base/update?os=android&version=... answers {"version": the latest version,
 * "url": where its apk is}; GET /download/<apk name> answers the apk's bytes.
 */
public class UpdateServer {

	private final HttpServer server;

	public UpdateServer(String latestVersion, File apk) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String apkPath = "/download/" + apk.getName();
		server.createContext("/interface/sprite/base/update", ex -> {
			String url = "http://" + ex.getRequestHeaders().getFirst("Host") + apkPath;
			Map<String, Object> answer = new HashMap<>();
			answer.put("version", latestVersion);
			answer.put("url", url);
			MBuilderServer.send(ex, 200, new JSONObject(answer).toString().getBytes("UTF-8"));
		});
		server.createContext(apkPath, ex -> MBuilderServer.send(ex, 200, Files.readAllBytes(apk.toPath())));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}
}
