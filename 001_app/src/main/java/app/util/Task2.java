/*
 * Declares a single no-argument, no-result run method, so lambdas can implement it.
 */
package app.util;

public
interface Task2 {
    void run();
}
