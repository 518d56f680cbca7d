/*
 * Runnable that, when run, calls one of three static WebAppInterface actions for webInterface,
 * chosen by kind.
 */
package app.platform;

import xyz.torrato.aloai.WebAppInterface;

/**
 * Runs one of three no-argument WebAppInterface actions, picked by
 * {@code kind}.
 */
public final class InterfaceTaskRunnable implements Runnable {
    public final int kind;
    public final WebAppInterface webInterface;

    public InterfaceTaskRunnable(WebAppInterface webInterface, int kind) {
        this.kind = kind;
        this.webInterface = webInterface;
    }

    @Override
    public void run() {
        // 0 and 1 end speech input and ask for the notification permission; every other value,
        // negatives included, hides the launch veil.
        switch (kind) {
            case 0: WebAppInterface.endSpeechInput(webInterface); break;
            case 1: WebAppInterface.askNotificationPermission(webInterface); break;
            default: WebAppInterface.hideLaunchVeil(webInterface); break;
        }
    }
}
