package at.increase.phonebook;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Each instance starts its own low-priority worker thread, which takes queued requests through
 * PhotoWorker.
 */
public final class PhotoLoader 
{
	Context context;
    Queue requestQueue;
    private Thread workerThread;
    final Map photoCache;
    private final Object lock = new Object();

    public PhotoLoader(Context context)
    {
        this.context = context;
        photoCache = new HashMap();
        requestQueue = new LinkedBlockingQueue();
        workerThread = new Thread(new PhotoWorker(this));
        workerThread.setName("ContactPhotoThread");
        workerThread.setPriority(Thread.MIN_PRIORITY);
        workerThread.start();
    }

    public final void requestPhoto( long photoId, Uri contactUri, long contactId, PhotoCallback callback)
    {
        synchronized (this.requestQueue)
        {
        	this.requestQueue.add(new PhotoRequest(this, photoId, contactUri, contactId, callback));
			// notify wakes a thread waiting on the queue's monitor, and it has to be called while
			// holding that lock.
			this.requestQueue.notify();
		}
    }
}
