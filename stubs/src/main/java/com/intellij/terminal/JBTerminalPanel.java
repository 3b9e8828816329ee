// Stands in for the IntelliJ Platform type com.intellij.terminal.JBTerminalPanel: the panel of the host's
// "Terminal" tool window. It runs a real shell (bash, or cmd on Windows) in the project folder, shows its
// output, and sends what is typed (or sent through getTerminalOutputStream) to the shell's input.
package com.intellij.terminal;

import com.jediterm.terminal.TerminalOutputStream;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultCaret;

public class JBTerminalPanel extends JPanel {
    private final JTextArea screen = new JTextArea();
    private TerminalOutputStream outputStream;

    public JBTerminalPanel(File workingDirectory) {
        super(new BorderLayout());
        screen.setEditable(false);
        ((DefaultCaret) screen.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        screen.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JTextField input = new JTextField();
        add(new JScrollPane(screen), BorderLayout.CENTER);
        add(input, BorderLayout.SOUTH);
        boolean windows = System.getProperty("os.name").toLowerCase().startsWith("windows");
        ProcessBuilder pb = new ProcessBuilder(windows ? "cmd.exe" : "bash").redirectErrorStream(true);
        if (workingDirectory != null && workingDirectory.isDirectory()) {
            pb.directory(workingDirectory);
        }
        try {
            Process process = pb.start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            Charset cs = Charset.defaultCharset();
            OutputStream stdin = process.getOutputStream();
            outputStream = text -> {
                // A terminal echoes what is typed; the shell has no terminal to do it.
                screen.append(text.replace("\r", ""));
                try {
                    stdin.write(text.getBytes(cs));
                    stdin.flush();
                } catch (IOException e) {
                    screen.append("[terminal] " + e + "\n");
                }
            };
            Thread reader = new Thread(() -> {
                char[] buf = new char[4096];
                try (Reader r = new InputStreamReader(process.getInputStream(), cs)) {
                    int n;
                    while ((n = r.read(buf)) > 0) {
                        screen.append(new String(buf, 0, n));
                    }
                } catch (IOException ignored) {
                }
                screen.append("[process exited]\n");
            }, "terminal-output");
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            screen.append("[terminal] cannot start the shell: " + e + "\n");
        }
        input.addActionListener(e -> {
            if (outputStream != null) {
                outputStream.sendString(input.getText() + "\n");
                input.setText("");
            }
        });
    }

    /** What is sent here goes to the shell's input; null when the shell could not start. */
    public TerminalOutputStream getTerminalOutputStream() {
        return outputStream;
    }
}
