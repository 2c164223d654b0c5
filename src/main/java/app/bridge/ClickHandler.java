/*
 * Two no-argument actions, onClick and run; implementers must provide both.
 */
package app.bridge;

public interface ClickHandler {
     void onClick();

    void run();
}
