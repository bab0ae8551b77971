/*
 * Runs one of four background jobs, chosen by kind, when submitted as a Callable. Kind 0 trims a
 * Holder and rebuilds it when needed. Kind 1 runs a cached update or delete statement inside a
 * database transaction. Kind 2 captures a view as a low-quality Base64 JPEG, and any other kind
 * passes a ChannelRequest's value to r4_2. The one-argument constructor wraps the view in a
 * WeakReference and selects kind 2, so a pending snapshot does not keep the view alive. payload is
 * cast according to kind, so a mismatched pair throws ClassCastException.
 */
package app.snapshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import app.persistence.dao.DatabaseTransaction
import channel.ChannelRequest
import com.google.android.gms.internal.measurement.r4_2
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Callable

/**
 * Runs one of several background tasks on [payload]; [kind] selects the task.
 */
class SnapshotCallable(val payload: Any?, val kind: Int) : Callable<Any> {
    constructor(rootView: View) : this(WeakReference(rootView), 2)

    @Throws(IOException::class)
    override fun call(): Any? = when (kind) {
        0 -> {
            val holder = payload as Holder
            // Locking on the holder keeps the trim, the rebuild check and the counter reset
            // together against other code synchronized on it. Nothing happens while writer is
            // null, and operationCount is zeroed only after a rebuild.
            synchronized(holder) {
                val target = holder.writer
                if (target != null) {
                    holder.trimToSize()
                    if (holder.isRebuildRequired()) {
                        holder.rebuild()
                        holder.operationCount = 0
                    }
                }
            }
            null
        }
        1 -> {
            val tx = payload as DatabaseTransaction
            val stmt = tx.statementCache.acquire()
            // The nested finally blocks end the transaction before the statement returns to the
            // cache, even when the update throws. If it throws, setTransactionSuccessful is
            // skipped, so the transaction rolls back.
            try {
                tx.database.beginTransaction()
                try {
                    stmt.executeUpdateDelete()
                    tx.database.setTransactionSuccessful()
                } finally {
                    tx.database.endTransaction()
                }
            } finally {
                tx.statementCache.release(stmt)
            }
            Unit
        }
        2 -> {
            // Returns an empty string when the view has been collected or has zero width or
            // height, because createBitmap rejects zero dimensions.
            val view = (payload as WeakReference<*>).get() as View?
            if (view == null || view.width == 0 || view.height == 0) ""
            else {
                val bitmap = Bitmap.createBitmap(
                    view.width, view.height,
                    Bitmap.Config.RGB_565
                )
                view.draw(Canvas(bitmap))
                val stream = ByteArrayOutputStream()
                // RGB_565 and quality 10 keep the output small, and NO_WRAP keeps the Base64 text
                // on one line.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream)
                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            }
        }
        else -> {
            val call = payload as ChannelRequest
            r4_2(call.value)
        }
    }
}
