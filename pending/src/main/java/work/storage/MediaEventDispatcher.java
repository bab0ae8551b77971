/*
 * Holds four untyped fields that serve unrelated roles, chosen by the constructor used and the
 * methods called. As an event forwarder, mapping is a CompositeSource that remaps window, period
 * and times, and handler and cache are the load and DRM dispatchers that receive the event. As a
 * builder, the fields hold StreamSpec, BinaryImage or OperatingSystem properties. For the delete
 * methods, owner is a DatabaseHandle and cache or mapping a StatementCache. As a scope chain for
 * n_2 values, owner is the parent scope, cache the local map and handler the MessageBuilder. Each
 * method casts the fields for its own role, so calling a method from another role throws
 * ClassCastException.
 */
package work.storage;

import android.util.Range;
import android.util.Size;

import camera.DynamicRange;

import codec.Encoder;
import codec.Handler;

import com.google.android.gms.internal.measurement.d_2;
import com.google.android.gms.internal.measurement.f_2;
import com.google.android.gms.internal.measurement.n_2;

import component.Component;

import database.DatabaseHandle;

import db.sqlite.SqliteStatement;

import drm.DrmEventDispatcher;
import drm.DrmEventListener;

import app.core2.GradientHolder;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import media.MediaConstants;

import message.MessageBuilder;

import render.RenderersFactory;

import report.BinaryImage;
import report.OperatingSystem;

import source.CompositeSource;
import source.ListenerSession;
import source.LoadEvent;
import source.LoaderCallbacks;
import source.RequestEvent;

import sql.StatementCache;

import stream.StreamOptions;
import stream.StreamSpec;

import text.Strings;

public final class MediaEventDispatcher implements ListenerSession, DrmEventListener, Component {
   public Object owner;
   public Object handler;
   public Object cache;
   public Object mapping;

   /**
    * Stores the four arguments as given; each later method decides how to cast them.
    */
   public MediaEventDispatcher(Object owner, Object handler, Serializable media, RenderersFactory renderersFactory) {
      this.owner = owner;
      this.handler = handler;
      this.cache = media;
      this.mapping = renderersFactory;
   }

   /**
    * Builds a child scope with empty local and mapping maps, whose parent is data and which shares
    * the parent's MessageBuilder.
    */
   public MediaEventDispatcher(MediaEventDispatcher data, MessageBuilder messageBuilder) {
      this.cache = new HashMap();
      this.mapping = new HashMap();
      this.owner = data;
      this.handler = messageBuilder;
   }

	/**
	 * Leaves cache and mapping null, so any method that casts either one fails or sees null.
	 */
	public MediaEventDispatcher(Encoder encoder, Handler handler) {
      this.owner = encoder;
      this.handler = handler;
      this.cache = null;
      this.mapping = null;
   }

   @Override // ListenerSession
   public final void dispatchLoadStarted(int windowIndex, LoaderCallbacks mediaPeriodId, LoadEvent loadEventInfo, RequestEvent mediaLoadData) {
      // The event is dropped when the period id has no mapping. Otherwise handler has just been
      // brought into line with the mapped window and period, and the times are remapped before
      // forwarding.
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((GradientHolder) this.handler).loadStarted(loadEventInfo, adjustMediaTimes(mediaLoadData, mediaPeriodId));
      }
   }

   @Override // ListenerSession
   public final void dispatchLoadCompleted(int windowIndex, LoaderCallbacks mediaPeriodId, LoadEvent loadEventInfo, RequestEvent mediaLoadData) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((GradientHolder) this.handler).loadCompleted(loadEventInfo, adjustMediaTimes(mediaLoadData, mediaPeriodId));
      }
   }

   @Override // ListenerSession
   public final void dispatchLoadCanceled(int windowIndex, LoaderCallbacks mediaPeriodId, LoadEvent loadEventInfo, RequestEvent mediaLoadData) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((GradientHolder) this.handler).loadCanceled(loadEventInfo, adjustMediaTimes(mediaLoadData, mediaPeriodId));
      }
   }

   @Override // ListenerSession
   public final void dispatchLoadError(int windowIndex, LoaderCallbacks mediaPeriodId, LoadEvent loadEventInfo, RequestEvent mediaLoadData, IOException error, boolean wasCanceled) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((GradientHolder) this.handler).loadError(loadEventInfo, adjustMediaTimes(mediaLoadData, mediaPeriodId), error, wasCanceled);
      }
   }

   @Override // ListenerSession
   public final void dispatchDownstreamFormatChanged(int windowIndex, LoaderCallbacks mediaPeriodId, RequestEvent mediaLoadData) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((GradientHolder) this.handler).downstreamFormatChanged(adjustMediaTimes(mediaLoadData, mediaPeriodId));
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmSessionError(int windowIndex, LoaderCallbacks mediaPeriodId, Exception error) {
      // DRM events go to the dispatcher in cache and carry no media times, so nothing is remapped.
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).sessionError(error);
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmKeysLoaded(int windowIndex, LoaderCallbacks mediaPeriodId) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).keysLoaded();
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmKeysRestored(int windowIndex, LoaderCallbacks mediaPeriodId) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).keysRestored();
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmKeysRemoved(int windowIndex, LoaderCallbacks mediaPeriodId) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).keysRemoved();
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmSessionAcquired(int windowIndex, LoaderCallbacks mediaPeriodId) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).sessionAcquired();
      }
   }

   @Override // DrmEventListener
   public final void dispatchDrmSessionMode(int windowIndex, LoaderCallbacks mediaPeriodId, int mode) {
      if (shouldDispatchEvent(windowIndex, mediaPeriodId)) {
         ((DrmEventDispatcher) this.cache).sessionMode(mode);
      }
   }

   /**
    * A null period id stays null and the event still passes. A non-null id that maps to null drops
    * the event. After mapping, handler and cache are each rebuilt only when their window index or
    * period differs, and the rebuilt ones share the listener lists of the CompositeSource's
    * dispatchers. For example, if window 0 maps to 2 and handler already has window 2 and an equal
    * period, it is kept; otherwise a new GradientHolder for window 2 replaces it. Each call can
    * replace these fields as a side effect.
    */
   public final boolean shouldDispatchEvent(int windowIndex, LoaderCallbacks mediaPeriodId) {
      LoaderCallbacks loaderCallbacks;
      if (mediaPeriodId != null) {
         loaderCallbacks = ((CompositeSource) this.mapping).mapPeriodId(this.owner, mediaPeriodId);
         if (loaderCallbacks == null) {
            return false;
         }
      } else {
         loaderCallbacks = null;
      }
      int windowIndex2 = ((CompositeSource) this.mapping).mapWindowIndex(windowIndex, this.owner);
      GradientHolder eventDispatcher = (GradientHolder) this.handler;
      if (!(eventDispatcher.windowIndex == windowIndex2 && MediaConstants.areEqual((LoaderCallbacks) eventDispatcher.mediaPeriodId, loaderCallbacks))) {
         GradientHolder sourceDispatcher = ((CompositeSource) this.mapping).eventDispatcher;
         this.handler = new GradientHolder((CopyOnWriteArrayList) sourceDispatcher.listeners, windowIndex2, loaderCallbacks);
      }
      DrmEventDispatcher drmDispatcher = (DrmEventDispatcher) this.cache;
      if (!(drmDispatcher.windowIndex == windowIndex2 && MediaConstants.areEqual(drmDispatcher.mediaPeriodId, loaderCallbacks))) {
         DrmEventDispatcher sourceDrmDispatcher = ((CompositeSource) this.mapping).drmDispatcher;
         this.cache = new DrmEventDispatcher(sourceDrmDispatcher.listeners, windowIndex2, loaderCallbacks);
      }
      return true;
   }

   /**
    * Returns the same object when both mapped times equal the originals. For example, start 1000
    * and end 5000 mapping to 1000 and 5000 give back timeMs. If either time changes, every other
    * field is copied into a new RequestEvent.
    */
   public final RequestEvent adjustMediaTimes(RequestEvent timeMs, LoaderCallbacks mediaPeriodId) {
      long startTimeMs = ((CompositeSource) this.mapping).mapMediaTime(this.owner, timeMs.startTimeMs);
      long endTimeMs = ((CompositeSource) this.mapping).mapMediaTime(this.owner, timeMs.endTimeMs);
      return (startTimeMs != timeMs.startTimeMs || endTimeMs != timeMs.endTimeMs) ? new RequestEvent(timeMs.dataType, timeMs.trackType, timeMs.trackFormat, timeMs.selectionReason, timeMs.selectionData, startTimeMs, endTimeMs) : timeMs;
   }

   /**
    * Collects every missing required property before throwing, each with a leading space. With
    * owner and cache null, the message reads "Missing required properties: resolution
    * expectedFrameRateRange". mapping is optional and may be null.
    */
   public final StreamSpec buildStreamSpec() {
      String missing;
      if ((Size) this.owner == null) {
         missing = " resolution";
      } else {
         missing = "";
      }
      if ((DynamicRange) this.handler == null) {
         missing = missing.concat(" dynamicRange");
      }
      if ((Range) this.cache == null) {
         missing = Strings.concat(missing, " expectedFrameRateRange");
      }
      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:".concat(missing));
      }
      return new StreamSpec((Size) this.owner, (DynamicRange) this.handler, (Range) this.cache, (StreamOptions) this.mapping);
   }

   /**
    * Same check pattern: baseAddress, size and name are required, while mapping may stay null.
    */
   public final BinaryImage buildBinaryImage() {
      String missing;
      if ((Long) this.owner == null) {
         missing = " baseAddress";
      } else {
         missing = "";
      }
      if ((Long) this.handler == null) {
         missing = missing.concat(" size");
      }
      if ((String) this.cache == null) {
         missing = Strings.concat(missing, " name");
      }
      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:".concat(missing));
      }
      return new BinaryImage((Long) this.owner, (Long) this.handler, (String) this.cache, (String) this.mapping);
   }

   /**
    * All four properties are required here, including the Boolean in mapping.
    */
   public final OperatingSystem buildOperatingSystem() {
      String missing;
      if ((Integer) this.owner == null) {
         missing = " platform";
      } else {
         missing = "";
      }
      if ((String) this.handler == null) {
         missing = missing.concat(" version");
      }
      if ((String) this.cache == null) {
         missing = Strings.concat(missing, " buildVersion");
      }
      if ((Boolean) this.mapping == null) {
         missing = Strings.concat(missing, " jailbroken");
      }
      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:".concat(missing));
      }
      return new OperatingSystem((Integer) this.owner, (String) this.handler, (String) this.cache, (Boolean) this.mapping);
   }

   /**
    * A null id is bound as SQL NULL at parameter 1. Success is marked only if the update returns,
    * so an exception ends the transaction without it. The finally block ends the transaction and
    * returns the statement to the cache even on failure.
    */
   public final void delete(String id) {
      ((DatabaseHandle) this.owner).assertNotSuspendingTransaction();
      SqliteStatement statement = ((StatementCache) this.cache).acquire();
      if (id == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, id);
      }
      ((DatabaseHandle) this.owner).beginTransaction();
      try {
         statement.executeUpdateDelete();
         ((DatabaseHandle) this.owner).setTransactionSuccessful();
      } finally {
         ((DatabaseHandle) this.owner).endTransaction();
         ((StatementCache) this.cache).release(statement);
      }
   }

   /**
    * Same transaction pattern as delete, with no parameter bound and the StatementCache taken from
    * mapping rather than cache.
    */
   public final void deleteAll() {
      ((DatabaseHandle) this.owner).assertNotSuspendingTransaction();
      SqliteStatement statement = ((StatementCache) this.mapping).acquire();
      ((DatabaseHandle) this.owner).beginTransaction();
      try {
         statement.executeUpdateDelete();
         ((DatabaseHandle) this.owner).setTransactionSuccessful();
      } finally {
         ((DatabaseHandle) this.owner).endTransaction();
         ((StatementCache) this.mapping).release(statement);
      }
   }

   public final MediaEventDispatcher createChild() {
      return new MediaEventDispatcher(this, (MessageBuilder) this.handler);
   }

   /**
    * Evaluates value with this object as the scope.
    */
   public final n_2 evaluate(n_2 value) {
      return ((MessageBuilder) this.handler).evaluate(this, value);
   }

   // Evaluates the block's statements in order and stops at the first one that yields an f_2.
   public final n_2 evaluateAll(d_2 block) {
      // An empty block returns n_2.c. Otherwise the result is the value of the last statement
      // evaluated.
      n_2 result = n_2.c;
      Iterator iterator = block.w();
      while (iterator.hasNext()) {
         int intValue = (Integer) iterator.next();
         result = ((MessageBuilder) this.handler).evaluate(this, block.s(intValue));
         if (result instanceof f_2) {
            break;
         }
      }
      return result;
   }

   /**
    * Searches the local map, then each parent in turn, and throws IllegalArgumentException once
    * the root has no entry. For example, child.lookup("a") with "a" only in the parent misses
    * locally and returns the parent's value.
    */
   public final n_2 lookup(String name) {
      if (((Map) this.cache).containsKey(name)) {
         return (n_2) ((Map) this.cache).get(name);
      }
      MediaEventDispatcher parent = (MediaEventDispatcher) this.owner;
      if (parent == null) {
         throw new IllegalArgumentException(String.format("%s is not defined", name));
      }
      return parent.lookup(name);
   }

   /**
    * Always writes to this scope, so a local entry shadows any parent entry of the same name. A
    * name present in the mapping map is never set or removed here. A null value removes the local
    * entry instead of storing null.
    */
   public final void define(String name, n_2 value) {
      if (((Map) this.mapping).containsKey(name)) {
         return;
      }
      if (value == null) {
         ((Map) this.cache).remove(name);
         return;
      }
      ((Map) this.cache).put(name, value);
   }

   // Assigns in the nearest enclosing scope that already defines the name, else in this one.
   public final void assign(String name, n_2 value) {
      // The parent check covers the whole chain through isDefined, and the write then repeats at
      // the parent. For a chain child, parent, root with x only in root, child.assign("x", v)
      // passes through parent and stores v in root. The mapping check applies at the scope where
      // the write lands.
      if (!((Map) this.cache).containsKey(name)) {
         MediaEventDispatcher parent = (MediaEventDispatcher) this.owner;
         if (parent != null && parent.isDefined(name)) {
            ((MediaEventDispatcher) this.owner).assign(name, value);
            return;
         }
      }
      if (((Map) this.mapping).containsKey(name)) {
         return;
      }
      if (value == null) {
         ((Map) this.cache).remove(name);
         return;
      }
      ((Map) this.cache).put(name, value);
   }

   /**
    * True if any map from this scope up to the root has the key, even when the entry's value is
    * null.
    */
   public final boolean isDefined(String name) {
      if (((Map) this.cache).containsKey(name)) {
         return true;
      }
      MediaEventDispatcher parent = (MediaEventDispatcher) this.owner;
      if (parent != null) {
         return parent.isDefined(name);
      }
      return false;
   }

   /**
    * All fields start null and must be set before any method runs, since every method casts them.
    */
   public MediaEventDispatcher() {}
}
