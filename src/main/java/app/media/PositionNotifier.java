/*
 * Carries one position and duration sample from the timer thread to MainHandler, where run passes
 * it to onProgress if a callback is set at that moment.
 */
package app.media;

public class PositionNotifier implements Runnable {

    public final PositionTicker ticker;

    public final int position;
    public final int duration;

    public PositionNotifier(PositionTicker ticker, int position, int duration) {
        this.ticker = ticker;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (ticker.player.callback != null) {
            ticker.player.callback.onProgress(position, duration);
        }
    }
}
