/*
 * Runnable that wraps a SyncTarget in a SyncCallback and dispatches it on the sync session of the
 * hosting channel activity, which it reaches through the owner's L field and its factory. Mode 0
 * uses the session's current task, tag 0 and dispatch code 1015. Any other mode first takes the
 * target's lock, then uses the task for the queue head, tag 3 and code 1020.
 */
package app.tasks;

import com.google.android.gms.internal.measurement.j3_2;

import media.MediaConstants;

import channel.BaseChannelActivity;
import channel.ProviderFactory;
import channel.SyncTarget;

import sync.SyncCallback;
import sync.SyncSession;
import sync.SyncTask;

public final class SyncedTargetTask implements Runnable {
	public final int mode;
	
	public final j3_2 owner;
	public final SyncTarget target;

    public SyncedTargetTask(j3_2 owner, SyncTarget event, int mode) {
		this.mode = mode;
    	this.owner = owner;
    	this.target = event;
	}

	@Override
    public final void run() {
		switch (this.mode) {
		case 0:
			// Both casts throw ClassCastException unless L is both a TaskHost and a
			// BaseChannelActivity.
			TaskHost host0 = (TaskHost)this.owner.L;
			int sdkInt0 = MediaConstants.SDK_INT;
			
	        ProviderFactory factory0 = ((BaseChannelActivity)host0).factory;
	        SyncSession session0 = (SyncSession)factory0.session;
	        
	        SyncTask task0 = session0.currentTask();
	        SyncCallback callback0 = new SyncCallback(task0, this.target, 0);
	        
	        session0.dispatch(task0, 1015, callback0);
			break;
		// Every mode except 0 lands here, not only 1.
		default:
			j3_2 owner1 = this.owner;
			SyncTarget target1 = this.target;
			
			owner1.getClass();
            synchronized (target1) {
            	// Takes the target's lock once so that earlier updates to it are visible.
            }
            
            TaskHost host1 = (TaskHost)this.owner.L;
			int sdkInt1 = MediaConstants.SDK_INT;
			
	        ProviderFactory factory1 = ((BaseChannelActivity)host1).factory;
	        SyncSession session1 = (SyncSession)factory1.session;
	        
	        SyncTask task1 = session1.taskFor(session1.queue.head);
	        SyncCallback callback1 = new SyncCallback(task1, this.target, 3);
	        
	        session1.dispatch(task1, 1020, callback1);
			break;
		}
    }
}
