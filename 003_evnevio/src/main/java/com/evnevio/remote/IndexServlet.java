package com.evnevio.remote;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Lets a phone check that it reaches the remote-debug service: answers with the address that the
 * device connects its debug socket to.
 */
public class IndexServlet extends HttpServlet {

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType("text/plain");
        response.setCharacterEncoding("utf-8");
        response.getWriter().write("远程调试服务运行中: ws://" + request.getServerName() + ":" + request.getServerPort() + "/report");
    }
}
