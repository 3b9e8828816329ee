package com.evnevio.remote;

import com.evnevio.action.AnActionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

public class RemoteServlet extends HttpServlet {
    public static String RELEASE_PATH = null;

    public String baseDir = null;
    /**
     * Set by RemoteDebugServe.nodeFetch_req and never cleared here, so every later POST calls the
     * last callback again.
     */
    public static NodeFetchCallback nodeFetchCallback;
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        // Status 200 and the content type are set first, so a missing build file later becomes a
        // 404 through sendError, while a missing doc page stays an empty 200.
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(contentType(request.getPathInfo()));
        response.setCharacterEncoding("utf-8");

        // Matched by suffix, so any path ending in /ec.apk works, for example /api/x/ec.apk; the
        // bytes come from /adb/ec.apk on the classpath.
        if(request.getPathInfo()!=null && request.getPathInfo().endsWith("/ec.apk")){
            response.getOutputStream().write(getByteFromResource("/adb/ec.apk"));
            return;
        }

        if(request.getPathInfo()!=null && request.getPathInfo().endsWith("/release.iec")){
            // Build outputs come from the build folder of AnActionUtils.lastModule; when no module
            // root is found, the response is an empty 200.
            String path = AnActionUtils.getModuleRoot(AnActionUtils.lastModule);
            if(path!=null){
                writeFile(response, new File(path,"/build/release.iec"));
            }
            return;
        }

        if(request.getPathInfo()!=null && request.getPathInfo().endsWith("/tmp.iec")){
            String path = AnActionUtils.getModuleRoot(AnActionUtils.lastModule);
            if(path!=null){
                writeFile(response, new File(path,"/build/tmp.iec"));
            }
            return;
        }

        if(request.getPathInfo()!=null && request.getPathInfo().endsWith("/release.apk")){
            String path = AnActionUtils.getModuleRoot(AnActionUtils.lastModule);
            if(path!=null){
                writeFile(response, new File(path,"/build/release.apk"));
            }
            return;
        }

        response.getOutputStream().write(getDocBytes(request.getPathInfo()));
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        System.out.println(req.getContextPath());
        System.out.println(req.getServletPath());
        System.out.println(req.getPathInfo());

        // Any POST path reaches this point. The activity, xml and screenshot form fields go to the
        // callback on this request thread, and ok is written only after the callback returns.
        if (nodeFetchCallback != null) {
             nodeFetchCallback.onNodeFetch(req.getParameter("activity"), req.getParameter("xml"), req.getParameter("screenshot"));
        }

        PrintWriter pw = resp.getWriter();
        pw.write("ok");
        pw.flush();
        pw.close();

    }
    private byte[] getDocBytes(String path) {
        if (path == null || path.equalsIgnoreCase("/")) {
            path = "/index.html";
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        path = "/docs" + path;

        byte[] bytes = getByteFromResource(path);
        if(bytes!=null){
            return bytes;
        }
        // A missing page yields an empty body rather than an error.
        return "".getBytes();
    }

    /** The file's bytes, or 404 when it cannot be read (not built yet). */
    private void writeFile(HttpServletResponse response, File file) throws IOException {
        byte[] bytes = getByteFromFile(file.getAbsolutePath());
        if(bytes==null){
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }else{
            response.getOutputStream().write(bytes);
        }
    }

    /**
     * Returns null when the file is missing or unreadable; closeQuietly also copes with the null
     * stream left when opening fails.
     */
    private byte[] getByteFromFile(String file) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(new File(file));
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * The leading slash resolves the name from the classpath root; returns null when there is no
     * such resource or reading fails.
     */
    public static byte[] getByteFromResource(String file) {
        System.out.println("file "+file +"  "+AnActionUtils.getModuleRoot(AnActionUtils.lastModule));
        InputStream inputStream = null;
        try {
            inputStream = RemoteServlet.class.getResourceAsStream(file);
            // missing resource
            if (inputStream == null) {
                return null;
            }
            return IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Chosen from the requested path, not the file served, so / gets an empty type even though
     * index.html is returned; unknown suffixes also give an empty string. For example,
     * /docs/app.js gives application/x-javascript.
     */
    public String contentType(String path) {
        if (path == null) {
            return "";
        }
        if (path.endsWith(".json")) {
            return "application/json";
        }
        if (path.endsWith(".html")) {
            return "text/html";
        }
        if (path.endsWith(".css")) {
            return "text/css";
        }
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpg";
        }
        if (path.endsWith(".js")) {
            return "application/x-javascript";
        }
        if (path.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "";
    }
}
