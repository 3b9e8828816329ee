package com.evnevio.compiler.server;

import com.evnevio.remote.RemoteServlet;
import com.evnevio.screen.LogUI;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The plug-in's local web service. It serves what RemoteServlet serves (the docs, the device app and
 * the packaged files) and gives the addresses under which a phone on the same network reaches them.
 * The port is the one this service got, or the remote-debug server's when that one set it.
 */
public class AccessUrlProvider {

    private static AccessUrlProvider instance;
    private static int port;

    private Server server;

    public static synchronized AccessUrlProvider getInstance() {
        if (instance == null) {
            instance = new AccessUrlProvider();
        }
        return instance;
    }

    /**
     * Starts the service on a free port; does nothing when it already runs.
     */
    public synchronized void start() {
        if (server != null && server.isRunning()) {
            return;
        }
        try {
            server = new Server(0);
            ServletContextHandler context = new ServletContextHandler();
            context.setContextPath("/");
            context.addServlet(new ServletHolder(RemoteServlet.class), "/*");
            server.setHandler(context);
            server.start();
            port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        } catch (Exception e) {
            LogUI.getInstance().error("启动服务失败", e);
        }
    }

    public int getPort() {
        return port;
    }

    public static void setPort(int p) {
        port = p;
    }

    public static String getUrl() {
        return "http://" + localAddress() + ":" + port;
    }

    public static String getDebugApkUrl() {
        return getUrl() + "/api/ec.apk";
    }

    public static String getReleaseApkUrl() {
        return getUrl() + "/api/release.apk";
    }

    /**
     * This machine's address on the local network, so that a phone can reach it; loopback when there
     * is none.
     */
    private static String localAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address && a.isSiteLocalAddress()) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
