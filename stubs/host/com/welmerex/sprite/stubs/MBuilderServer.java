package com.welmerex.sprite.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stands in for the MBuilder debug server: an HTTP server on a free loopback port over a folder.
 * GET /mbuilder5/syncall?esn=... answers {"cmd":"sync_add","files":[every file under the folder, relative]};
 * GET /mbuilder5/file?path=... answers that file's bytes (404 when it is not there).
 */
public class MBuilderServer {

	private final HttpServer server;

	public MBuilderServer(File root) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mbuilder5/syncall", ex -> {
			List<String> files = new ArrayList<>();
			list(root, "", files);
			Map<String, Object> msg = new HashMap<>();
			msg.put("cmd", "sync_add");
			msg.put("files", files);
			send(ex, 200, new JSONObject(msg).toString().getBytes("UTF-8"));
		});
		server.createContext("/mbuilder5/file", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			File file = new File(root, URLDecoder.decode(query.substring(query.indexOf("path=") + 5), "UTF-8"));
			if (file.isFile()) {
				send(ex, 200, Files.readAllBytes(file.toPath()));
			} else {
				send(ex, 404, new byte[0]);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void list(File dir, String prefix, List<String> out) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				list(f, prefix + f.getName() + "/", out);
			} else {
				out.add(prefix + f.getName());
			}
		}
	}

	static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
