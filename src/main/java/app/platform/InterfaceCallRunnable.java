/*
 * Runnable that, when run, passes argument to one of two static WebAppInterface actions for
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
    public final String argument;

    public InterfaceCallRunnable(WebAppInterface webInterface, String argument, int kind) {
        this.kind = kind;
        this.webInterface = webInterface;
        this.argument = argument;
    }

    @Override
    public void run() {
        // kind 0 selects startRecognizer; any other value, not only 1, selects
        // startCapture.
        switch (kind) {
            case 0: WebAppInterface.startRecognizer(webInterface, argument); break;
            default: WebAppInterface.startCapture(webInterface, argument); break;
        }
    }
}
