package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * 应用服务器的替代（真实服务器无法获得）：回答版本查询，并提供新版本安装包的下载。
 * 用法：java -cp target/classes server.AppServer 最新版本号 安装包 [是否强制更新] [端口，默认 8080]
 */
public class AppServer {

    public static HttpServer start(int port, final int latestVersionCode, final File apk, final boolean forceUpdate)
            throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/version", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String versionCode = query.replaceAll(".*versionCode=(\\d+).*", "$1");
                boolean updateFlag = Integer.parseInt(versionCode) < latestVersionCode;
                String updateUrl = "http://localhost:" + server.getAddress().getPort() + "/download/update.apk";
                send(exchange, ("{\"updateFlag\":" + updateFlag + ",\"updateUrl\":\"" + updateUrl
                        + "\",\"forceUpdate\":" + forceUpdate + "}").getBytes("UTF-8"));
            }
        });
        server.createContext("/download/update.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, Files.readAllBytes(apk.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        boolean forceUpdate = args.length > 2 && Boolean.parseBoolean(args[2]);
        int port = args.length > 3 ? Integer.parseInt(args[3]) : 8080;
        start(port, Integer.parseInt(args[0]), new File(args[1]), forceUpdate);
        System.out.println("AppServer listening on http://localhost:" + port + "/");
    }
}
