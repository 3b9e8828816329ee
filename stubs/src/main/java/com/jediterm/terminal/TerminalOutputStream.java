// Stands in for the JediTerm type com.jediterm.terminal.TerminalOutputStream: what is typed into a
// terminal (the input of its shell).
package com.jediterm.terminal;

public interface TerminalOutputStream {
    void sendString(String string);
}
