package at.increase.phonebook;

final class QueueWorker implements Runnable {

  final PhotoLoader loader;

  QueueWorker(PhotoLoader loader) {
    this.loader = loader;
  }

  /**
   * Worker nimmt Job aus Warteschlange und führt es aus.
   */
  @Override
  public final void run() {
    // The loop re-checks the queue after every wake-up, so spurious wake-ups are harmless; a kept
    // interrupt flag ends it.
    while (Thread.currentThread().isAlive() && !Thread.currentThread().isInterrupted()) {
      Runnable task = null;
      synchronized (loader.requestQueue) {
        if (!loader.requestQueue.isEmpty()) {
          // take task from queue
          task = loader.requestQueue.poll();
        }
        else {
          // wait for a task
          try {
            // wait() releases the queue lock, so producers can add tasks and notify meanwhile.
            loader.requestQueue.wait();
          }
          catch (InterruptedException ignored) {
            // keep the interrupt flag so the loop can stop
            Thread.currentThread().interrupt();
          }
        }
      }
      // run task
      if (task != null) {
        // Runs outside the lock, so a slow task never blocks callers adding to the queue.
        task.run();
      }
    }
  }
}
