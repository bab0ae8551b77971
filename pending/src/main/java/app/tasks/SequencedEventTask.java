/*
 * Runnable that passes a sequence number and a timestamp to the sync session of the hosting
 * channel activity. The constructor used sets the mode: 0 for the (int, long) form and 1 for the
 * (long, int) form. run reaches the session through the owner's L field and its factory, takes the
 * task for the queue head and dispatches a SyncEvent. The two modes differ only in SyncEvent
 * argument order and dispatch code.
 */
package app.tasks;

import com.google.android.gms.internal.measurement.j3_2;

import media.MediaConstants;

import channel.BaseChannelActivity;

import sync.SyncEvent;
import sync.SyncSession;
import sync.SyncTask;

public final class SequencedEventTask implements Runnable {
	public final int mode;
	public final j3_2 owner;
	
	public final int sequence;
	public final long timestamp;
	
	public SequencedEventTask(j3_2 owner, int sequence, long timestamp) {
		this.mode = 0;
		this.owner = owner;
		this.sequence = sequence;
		this.timestamp = timestamp;
	}
	
	public SequencedEventTask(j3_2 owner, long timestamp, int sequence) {
		this.mode = 1;
		this.owner = owner;
		this.timestamp = timestamp;
		this.sequence = sequence;
	}

	@Override
	public final void run() {
		switch(this.mode) {
		case 0:
			// Throws ClassCastException unless the owner's L is both a TaskHost and a
			// BaseChannelActivity.
			TaskHost host0 = (TaskHost)this.owner.L;
			int sdkInt0 = MediaConstants.SDK_INT;
			
			SyncSession session0 = (SyncSession)((BaseChannelActivity)host0).factory.session;
			SyncTask task0 = session0.taskFor(session0.queue.head);
			
			SyncEvent callback0 = new SyncEvent(task0, this.sequence, this.timestamp);
			
			session0.dispatch(task0, 1018, callback0);
			break;
		case 1:
			TaskHost host1 = (TaskHost)this.owner.L;
			int sdkInt1 = MediaConstants.SDK_INT;
			
			SyncSession session1 = (SyncSession)((BaseChannelActivity)host1).factory.session;
			SyncTask task1 = session1.taskFor(session1.queue.head);
			
			SyncEvent callback1 = new SyncEvent(task1, this.timestamp, this.sequence);
			
			session1.dispatch(task1, 1021, callback1);
			break;
		}
	}
}
