/*
 * Loads contact photos off the UI thread. Each requestPhoto wraps its arguments in a
 * PhotoFetchTask, appends it to a shared queue and wakes the worker, which is built from
 * QueueWorker over this loader and started in the constructor. photoCache maps ids to bitmaps for
 * the tasks to share.
 */
package at.increase.phonebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Each instance starts its own low-priority worker thread, which takes queued requests through
 * QueueWorker.
 */
public final class PhotoLoader 
{
	Context context;
    Queue<Runnable> requestQueue;
    private Thread workerThread;
    final Map<Long, Bitmap> photoCache;
    private final Object lock = new Object();

    public PhotoLoader(Context context)
    {
        this.context = context;
        photoCache = new HashMap<>();
        requestQueue = new LinkedBlockingQueue<>();
        workerThread = new Thread(new QueueWorker(this));
        workerThread.setName("ContactPhotoThread");
        workerThread.setPriority(Thread.MIN_PRIORITY);
        workerThread.start();
    }

    public final void requestPhoto( long contactId, Uri contactUri, long photoId, PhotoCallback callback)
    {
        synchronized (this.requestQueue)
        {
        	this.requestQueue.add(new PhotoFetchTask(this, contactId, contactUri, photoId, callback));
			// notify wakes one thread waiting on the queue's monitor, and Java requires holding
			// that monitor to call it, hence the synchronized block.
			this.requestQueue.notify();
		}
    }
}
