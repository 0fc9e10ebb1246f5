/*
 * While client.running is true, polls every 10 ms and, whenever client.flushing is set, passes
 * every queued event in order to Client.dispatch. An IOException ends the loop.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final class OutgoingQueuePump implements Runnable
{
    public final void run()
    {
        try {
            while (client.running) {
                if (client.flushing) {
                    while (queue.size() > 0) {
                        // Reading the head before removing it keeps the queue's order.
                        Event event = (Event)queue.elementAt(0);
                        queue.removeElementAt(0);
                        Client.dispatch(client, event);
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) { }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Client client;
    public final Vector queue;

    public OutgoingQueuePump(Client client)
    {
        this.client = client;
        queue = client.queue;
    }
}
