/*
 * Callable that loads work-spec rows from the FlowShare's database inside one transaction and
 * returns a list of WorkSpecInfo, each with tag and progress lists attached by id. Mode 0 and
 * every other mode run identical code. The cursor is read in two passes. The first gives each id
 * an empty list in two maps, fillTags and fillProgress are then given those maps, and the second
 * pass turns each row into a WorkSpecInfo. The statement in dao is released only in finalize.
 */
package work.storage;

import android.database.Cursor;

import collection.ArrayMap;

import converters.StateConverters;

import database.CancellationSignal2;
import database.DatabaseHandle;

import app.binding.delegates.ActivityViewBindings;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import workdata.WorkData;
import workdata.WorkState;

public final class WorkSpecInfoLoader implements Callable {
	public final int mode;
    public final FlowShare query;
    public final CancellationSignal2 dao;

    public WorkSpecInfoLoader(FlowShare query, CancellationSignal2 statement, int mode) {
    	this.mode = mode;
        this.query = query;
        this.dao = statement;
    }
    
    @Override
	public final Object call() {
    	switch (this.mode) {
    	case 0:
    		return loadWorkSpecInfos();
    	default:
    		return loadWorkSpecInfos();
    	}
    }
    
    @Override
    public final void finalize() {
    	switch (this.mode) {
    	case 0:
    		this.dao.release();
    		break;
    	default:
    		this.dao.release();
    		break;
    	}
    }

    public final ArrayList loadWorkSpecInfos() {
    	switch (this.mode) {
    	case 0:
	        ((DatabaseHandle)this.query.db).beginTransaction();
	        try {
	            Cursor cursor = ActivityViewBindings.query((DatabaseHandle)this.query.db, this.dao, true);
	            try {
	                ArrayMap arrayMap = new ArrayMap(0);
	                ArrayMap arrayMap2 = new ArrayMap(0);
	                // Each distinct id gets exactly one list in each map, and duplicate ids reuse
	                // it. Rows a, a, b give two keys, a and b.
	                while (cursor.moveToNext()) {
	                    String id = cursor.getString(0);
	                    ArrayList<String> orDefault = (ArrayList<String>)arrayMap.get(id);
	                    if (orDefault == null) {
	                        orDefault = new ArrayList<String>();
	                        arrayMap.put(id, orDefault);
	                    }
	                    ArrayList orDefault2 = (ArrayList)arrayMap2.get(cursor.getString(0));
	                    if (orDefault2 == null) {
	                        orDefault2 = new ArrayList();
	                        arrayMap2.put(cursor.getString(0), orDefault2);
	                    }
	                }
	                // Rewinds to before the first row; without this the second loop would find the
	                // cursor exhausted and return an empty list.
	                cursor.moveToPosition(-1);
	                // The second pass reads whatever lists these calls leave under each id.
	                this.query.fillTags(arrayMap);
	                this.query.fillProgress(arrayMap2);
	                ArrayList<WorkSpecInfo> arrayList = new ArrayList<WorkSpecInfo>(cursor.getCount());
	                while (cursor.moveToNext()) {
	                    // Column 0 is the id, 1 an int converted to WorkState, 2 an optional blob
	                    // passed to WorkData.fromBytes as null when the column is null, and 3 and
	                    // 4 ints passed through unchanged.
	                    String id2 = cursor.isNull(0) ? null : cursor.getString(0);
	                    WorkState int2State = StateConverters.intToState(cursor.getInt(1));
	                    WorkData from = WorkData.fromBytes(cursor.isNull(2) ? null : cursor.getBlob(2));
	                    int int3 = cursor.getInt(3);
	                    int int4 = cursor.getInt(4);
	                    ArrayList<String> orDefault3 = (ArrayList<String>)arrayMap.get(cursor.getString(0));
	                    // A missing entry falls back to a new empty list, so WorkSpecInfo never
	                    // receives null tags.
	                    if (orDefault3 == null) { orDefault3 = new ArrayList<>(); }
	                    ArrayList<String> tags = orDefault3;
	                    ArrayList orDefault4 = (ArrayList)arrayMap2.get(cursor.getString(0));
	                    if (orDefault4 == null) { orDefault4 = new ArrayList(); }
	                    arrayList.add(new WorkSpecInfo(id2, int2State, from, int3, int4, tags, orDefault4));
	                }
	                ((DatabaseHandle)this.query.db).setTransactionSuccessful();
	                return arrayList;
	            } finally {
	                cursor.close();
	            }
	        } finally {
	            ((DatabaseHandle)this.query.db).endTransaction();
	        }
    	// Same steps as mode 0.
    	default:
	        ((DatabaseHandle)this.query.db).beginTransaction();
	        try {
	            Cursor cursor = ActivityViewBindings.query((DatabaseHandle)this.query.db, this.dao, true);
	            try {
	                ArrayMap arrayMap = new ArrayMap(0);
	                ArrayMap arrayMap2 = new ArrayMap(0);
	                while (cursor.moveToNext()) {
	                    String id = cursor.getString(0);
	                    ArrayList<String> orDefault = (ArrayList<String>)arrayMap.get(id);
	                    if (orDefault == null) {
	                        orDefault = new ArrayList<String>();
	                        arrayMap.put(id, orDefault);
	                    }
	                    ArrayList orDefault2 = (ArrayList)arrayMap2.get(cursor.getString(0));
	                    if (orDefault2 == null) {
	                        orDefault2 = new ArrayList();
	                        arrayMap2.put(cursor.getString(0), orDefault2);
	                    }
	                }
	                cursor.moveToPosition(-1);
	                this.query.fillTags(arrayMap);
	                this.query.fillProgress(arrayMap2);
	                ArrayList<WorkSpecInfo> arrayList = new ArrayList<WorkSpecInfo>(cursor.getCount());
	                while (cursor.moveToNext()) {
	                    String id2 = cursor.isNull(0) ? null : cursor.getString(0);
	                    WorkState int2State = StateConverters.intToState(cursor.getInt(1));
	                    WorkData from = WorkData.fromBytes(cursor.isNull(2) ? null : cursor.getBlob(2));
	                    int int3 = cursor.getInt(3);
	                    int int4 = cursor.getInt(4);
	                    ArrayList<String> orDefault3 = (ArrayList<String>)arrayMap.get(cursor.getString(0));
	                    if (orDefault3 == null) { orDefault3 = new ArrayList<>(); }
	                    ArrayList<String> tags = orDefault3;
	                    ArrayList orDefault4 = (ArrayList)arrayMap2.get(cursor.getString(0));
	                    if (orDefault4 == null) { orDefault4 = new ArrayList(); }
	                    arrayList.add(new WorkSpecInfo(id2, int2State, from, int3, int4, tags, orDefault4));
	                }
	                ((DatabaseHandle)this.query.db).setTransactionSuccessful();
	                return arrayList;
	            } finally {
	                cursor.close();
	            }
	        } finally {
	            ((DatabaseHandle)this.query.db).endTransaction();
	        }
    	}
    }
}
