/*
 * Runnable that, when run, passes url to one of two static WebAppInterface actions for
 * webInterface, chosen by kind.
 */
package app.platform;

import xyz.torrato.aloai.WebAppInterface;

/**
 * Runs one of two WebAppInterface actions that take a string, picked by
 * {@code kind}.
 */
public final class InterfaceCallRunnable implements Runnable {
    public final int kind;
    public final WebAppInterface webInterface;
    public final String url;

    public InterfaceCallRunnable(WebAppInterface webInterface, String url, int kind) {
        this.kind = kind;
        this.webInterface = webInterface;
        this.url = url;
    }

    @Override
    public void run() {
        // kind 0 selects runQueuedUrlAction; any other value, not only 1, selects
        // runDeferredUrlAction.
        switch (kind) {
            case 0: WebAppInterface.runQueuedUrlAction(webInterface, url); break;
            default: WebAppInterface.runDeferredUrlAction(webInterface, url); break;
        }
    }
}
