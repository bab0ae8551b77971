/*
 * Holds three loosely typed fields, data, payload and position, whose meaning depends on which
 * constructor or factory built the holder, and each method casts them to the types its own role
 * expects. The roles here are an inflated gradient shader or colour state list with its current
 * colour, a key-ordered SparseArray with a lookup cursor, a frame-header seek map over a
 * SeekInput, a stack trace length filter, a listener list that posts load events to each
 * listener's handler, and a result callback. A method called on a holder built for another role
 * fails with ClassCastException.
 */
package app.core2;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmlpull.v1.XmlPullParserException;

import com.bumptech.glide.d_2;

import app.attrs.StyleableAttrs;
import app.callbacks.Callbacks;
import app.callbacks.Request;
import app.callbacks.RequestQueue;
import app.callbacks.ResultTask;
import app.color.ColorStateLists;
import app.decode.Decoder2;
import app.errors.StackTraceSanitizer;
import app.failures.ErrorRunnable;
import app.lists.ListHolder;
import app.load.EventRunnable;
import app.load.ListenerHolder;
import app.load.ListenerSession;
import app.load.LoadEvent;
import app.load.LoadValue;
import app.load.LoaderCallbacks;
import app.load.RequestEvent;
import app.media.ByteBuffer2;
import app.media.MediaConstants;
import app.media.ValueListener;
import app.res.TypedArrays;
import app.results.ResultRunnable;
import app.seek.ComposeFeedScreens;
import app.seek.SeekConfig;
import app.seek.SeekInput;
import app.seek.SeekMap;
import app.seek.SeekResult;
import app.seek.SeekState;
import app.source.Producer;
import app.trace.StackTraceTransformer;
import unnamed.NodeHelpers;
import work.storage.GradientColors;

public final class GradientHolder implements SeekMap, Decoder2, StackTraceTransformer {
    public Object data;
    public Object payload;
    /**
     * Serves as the int for whichever role is active: the current colour, the SparseArray cursor
     * with -1 meaning unused, the expected two-byte sync value, or a stack trace length limit.
     */
    public int position;

    /**
     * Stores the three fields as given; inflate uses it with position 0 and a shader for
     * gradients, or with the default colour and a ColorStateList for selectors.
     */
    public GradientHolder(int i, Object obj, Object obj2) {
        this.data = obj;
        this.payload = obj2;
        this.position = i;
    }

    /**
     * Picks a starting layout by mode: 9 gives an ArrayList in data with a ListHolder bound to
     * this holder, 14 gives a BitSet with position -1, 15 leaves every field at its default, and
     * any other value gives an empty CopyOnWriteArrayList of listeners at position 0.
     */
    public GradientHolder(int i) {
        if (i != 9) {
            if (i != 14) {
                if (i != 15) {
                    this.payload = new CopyOnWriteArrayList();
                    this.position = 0;
                    this.data = null;
                    return;
                }
                return;
            }
            this.payload = new BitSet();
            this.data = null;
            this.position = -1;
            return;
        }
        this.data = new ArrayList();
        this.payload = new ListHolder(this);
        this.position = 0;
    }

    /**
     * Listener-list form: payload holds the listeners that the notify methods walk, and data the
     * loader callbacks.
     */
    public GradientHolder(CopyOnWriteArrayList copyOnWriteArrayList, int i, LoaderCallbacks loaderCallbacks) {
        this.payload = copyOnWriteArrayList;
        this.position = i;
        this.data = loaderCallbacks;
    }

    public GradientHolder(Producer producer, int i, String str) {
        this.data = producer;
        this.position = i;
        this.payload = str;
    }

    /**
     * Leaves every field null or zero; OperationQueue fills them in directly after construction.
     */
    public GradientHolder() {
    }

    /**
     * Parses a colour resource whose root is either a gradient tag, turned into a Shader, or a
     * selector tag, turned into a ColorStateList; any other root throws XmlPullParserException,
     * and the finally block closes the parser on every path, including failures.
     */
    public static GradientHolder inflate(Resources resources, int i, Resources.Theme theme) throws IOException, XmlPullParserException {
        float startX;
        float startY;
        float endX;
        float endY;
        float centerX;
        float centerY;
        int type;
        int startColor;
        int centerColor;
        int endColor;
        int tileModeAttr;
        float gradientRadius;
        int next;
        Shader shader;
        Shader.TileMode tilemode;
        Shader.TileMode tilemode2;
        XmlResourceParser xml = resources.getXml(i);
        try {
        AttributeSet asAttributeSet = Xml.asAttributeSet(xml);
        // Skips ahead to the first START_TAG (2), giving up once END_DOCUMENT (1) is reached.
        do {
            next = xml.next();
            if (next == 2) {
                break;
            }
        } while (next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        String name = xml.getName();
        // Throws NullPointerException if the parser reports no tag name.
        name.getClass();
        if (name.equals("gradient")) {
            String name2 = xml.getName();
            if (name2.equals("gradient")) {
                TypedArray array = TypedArrays.obtainAttributes(resources, theme, asAttributeSet, StyleableAttrs.gradientColor);
                // Each attribute is read only when TypedArrays.hasAttribute reports it on the tag;
                // otherwise it keeps its 0 or 0.0f default.
                if (!TypedArrays.hasAttribute(xml, "startX")) {
                    startX = 0.0f;
                } else {
                    startX = array.getFloat(8, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "startY")) {
                    startY = 0.0f;
                } else {
                    startY = array.getFloat(9, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "endX")) {
                    endX = 0.0f;
                } else {
                    endX = array.getFloat(10, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "endY")) {
                    endY = 0.0f;
                } else {
                    endY = array.getFloat(11, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "centerX")) {
                    centerX = 0.0f;
                } else {
                    centerX = array.getFloat(3, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "centerY")) {
                    centerY = 0.0f;
                } else {
                    centerY = array.getFloat(4, 0.0f);
                }
                if (!TypedArrays.hasAttribute(xml, "type")) {
                    type = 0;
                } else {
                    type = array.getInt(2, 0);
                }
                if (!TypedArrays.hasAttribute(xml, "startColor")) {
                    startColor = 0;
                } else {
                    startColor = array.getColor(0, 0);
                }
                // Recorded separately because a present centerColor switches the fallback gradient
                // from two stops to three.
                boolean hasCenterColor = TypedArrays.hasAttribute(xml, "centerColor");
                if (!TypedArrays.hasAttribute(xml, "centerColor")) {
                    centerColor = 0;
                } else {
                    centerColor = array.getColor(7, 0);
                }
                if (!TypedArrays.hasAttribute(xml, "endColor")) {
                    endColor = 0;
                } else {
                    endColor = array.getColor(1, 0);
                }
                if (!TypedArrays.hasAttribute(xml, "tileMode")) {
                    tileModeAttr = 0;
                } else {
                    tileModeAttr = array.getInt(6, 0);
                }
                if (!TypedArrays.hasAttribute(xml, "gradientRadius")) {
                    gradientRadius = 0.0f;
                } else {
                    gradientRadius = array.getFloat(5, 0.0f);
                }
                // Recycled once every gradient attribute has been copied into locals; the item
                // loop obtains its own typed arrays.
                array.recycle();
                // Child item tags sit one level below the gradient tag; the loop ends at
                // END_DOCUMENT or at an end tag shallower than that level, which is the closing
                // gradient tag.
                int depth2 = xml.getDepth() + 1;
                // Offsets and colours are collected in two parallel lists, matched index for
                // index.
                ArrayList arrayList = new ArrayList(20);
                ArrayList arrayList2 = new ArrayList(20);
                while (true) {
                    int itemNext = xml.next();
                    if (itemNext == 1) {
                        break;
                    }
                    int depth3 = xml.getDepth();
                    if (depth3 < depth2 && itemNext == 3) {
                        break;
                    }
                    // Only start tags named item at or above the child depth count, so tags nested
                    // inside an item are skipped.
                    if (itemNext == 2 && depth3 <= depth2 && xml.getName().equals("item")) {
                        TypedArray itemArray = TypedArrays.obtainAttributes(resources, theme, asAttributeSet, StyleableAttrs.gradientColorItem);
                        boolean hasValue = itemArray.hasValue(0);
                        boolean hasValue2 = itemArray.hasValue(1);
                        // Both the colour at index 0 and the offset at index 1 are required; a
                        // missing one stops parsing with the parser position in the message.
                        if (hasValue && hasValue2) {
                            int color = itemArray.getColor(0, 0);
                            float f = itemArray.getFloat(1, 0.0f);
                            itemArray.recycle();
                            arrayList2.add(Integer.valueOf(color));
                            arrayList.add(Float.valueOf(f));
                        } else {
                            throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                        }
                    }
                }
                GradientColors gradientColors;
                // Explicit items win: three items give three stops, and the start, center and end
                // colour attributes are then ignored.
                if (arrayList2.size() > 0) {
                    gradientColors = new GradientColors(arrayList2, arrayList);
                } else {
                    gradientColors = null;
                }
                // Without items the stops come from the attributes: startColor and endColor alone
                // give two stops, and adding centerColor gives three.
                if (gradientColors == null) {
                    if (hasCenterColor) {
                        gradientColors = new GradientColors(startColor, centerColor, endColor);
                    } else {
                        gradientColors = new GradientColors(startColor, endColor);
                    }
                }
                // Type 1 is radial, 2 is sweep, and any other value, including the default 0, is
                // linear.
                if (type != 1) {
                    if (type == 2) {
                        shader = new SweepGradient(centerX, centerY, (int[]) gradientColors.colors, (float[]) gradientColors.offsets);
                    } else {
                        // Tile mode 1 maps to REPEAT, 2 to MIRROR and anything else to CLAMP; the
                        // sweep branch takes no tile mode at all.
                        if (tileModeAttr != 1) {
                            if (tileModeAttr != 2) {
                                tilemode = Shader.TileMode.CLAMP;
                            } else {
                                tilemode = Shader.TileMode.MIRROR;
                            }
                        } else {
                            tilemode = Shader.TileMode.REPEAT;
                        }
                        shader = new LinearGradient(startX, startY, endX, endY, (int[]) gradientColors.colors, (float[]) gradientColors.offsets, tilemode);
                    }
                } else {
                    // A radial gradient needs a positive radius, so a missing attribute, read as
                    // 0.0f, or a negative value is rejected.
                    if (gradientRadius <= 0.0f) {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    if (tileModeAttr != 1) {
                        if (tileModeAttr != 2) {
                            tilemode2 = Shader.TileMode.CLAMP;
                        } else {
                            tilemode2 = Shader.TileMode.MIRROR;
                        }
                    } else {
                        tilemode2 = Shader.TileMode.REPEAT;
                    }
                    shader = new RadialGradient(centerX, centerY, gradientRadius, (int[]) gradientColors.colors, (float[]) gradientColors.offsets, tilemode2);
                }
                // Gradients carry position 0 and no colour list, which keeps isStateful2 false for
                // them.
                return new GradientHolder(0, shader, null);
            }
            throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name2);
        } else if (name.equals("selector")) {
            ColorStateList b = ColorStateLists.createFromXml(resources, xml, asAttributeSet, theme);
            // Selectors store their default colour in position as the starting current colour that
            // updateColorForState compares against.
            return new GradientHolder(b.getDefaultColor(), null, b);
        } else {
            throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + name);
        }
        } finally {
            xml.close();
        }
    }

    /**
     * Appends to the SparseArray in data, with keys kept in nondecreasing order for valueAtKey to
     * walk; position -1 marks a holder that was never used and is reset to 0 on the first append.
     */
    public final void appendValue(int i, LoadValue loadValue) {
        if (this.position == -1) {
            d_2.F(((SparseArray) this.data).size() == 0);
            this.position = 0;
        }
        if (((SparseArray) this.data).size() > 0) {
            SparseArray sparseArray = (SparseArray) this.data;
            int keyAt = sparseArray.keyAt(sparseArray.size() - 1);
            d_2.x(i >= keyAt);
            // An equal key is allowed: the listener in payload gets the old value, and
            // SparseArray.append then replaces it under that key, so keys 0 and 5 with i 5 report
            // the value at 5 before swapping it.
            if (keyAt == i) {
                ValueListener listener = (ValueListener) this.payload;
                SparseArray sparseArray2 = (SparseArray) this.data;
                listener.onReplaced(sparseArray2.valueAt(sparseArray2.size() - 1));
            }
        }
        ((SparseArray) this.data).append(i, loadValue);
    }

    @Override // app.trace.StackTraceTransformer
    public final StackTraceElement[] filterStackTrace(StackTraceElement[] stackTraceElementArr) {
        if (stackTraceElementArr.length <= this.position) {
            return stackTraceElementArr;
        }
        StackTraceElement[] stackTraceElementArr3 = stackTraceElementArr;
        for (StackTraceTransformer stackTraceTransformer : (StackTraceTransformer[]) this.data) {
            if (stackTraceElementArr3.length <= this.position) {
                break;
            }
            stackTraceElementArr3 = stackTraceTransformer.filterStackTrace(stackTraceElementArr);
        }
        return stackTraceElementArr3.length > this.position ? ((StackTraceSanitizer) this.payload).sanitize(stackTraceElementArr3) : stackTraceElementArr3;
    }

    @Override // app.seek.SeekMap
    public final SeekResult seek(SeekInput input, long j) {
        long position = input.getPosition();
        long searchPosition = searchPosition(input);
        long peekPosition = input.getPeekPosition();
        // Skipping at least 6 bytes past the first frame's start keeps the second search from
        // finding that same frame again.
        input.advancePeekPosition(Math.max(6, ((SeekConfig) this.data).minFrameSize));
        long searchPosition2 = searchPosition(input);
        long peekPosition2 = input.getPeekPosition();
        if (searchPosition <= j && searchPosition2 > j) {
            // The target lies inside the first frame's block, so the fixed large negative constant
            // is passed as the second argument instead of a sample number.
            return new SeekResult(0, -9223372036854775807L, peekPosition);
        }
        if (searchPosition2 <= j) {
            return new SeekResult(-2, searchPosition2, peekPosition2);
        }
        return new SeekResult(-1, searchPosition, position);
    }

    @Override
    public final void handleError(Throwable th) {
    }

    /**
     * Posts a MoreOptionsClick built with code 25 to each listener's handler; iterating the
     * CopyOnWriteArrayList walks a snapshot, so listeners added or removed meanwhile do not
     * disturb the loop.
     */
    public final void notifyRequest(RequestEvent requestEvent) {
        Iterator it = ((CopyOnWriteArrayList) this.payload).iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            ListenerSession listenerSession = holder.listener;
            MoreOptionsClick moreOptionsClick = new MoreOptionsClick(25, this, listenerSession, requestEvent);
            MediaConstants.post(holder.handler, moreOptionsClick);
        }
    }

    /**
     * Returns the sample number of the first valid frame header at or after the peek position,
     * leaving the peek position at that frame's start; data supplies the SeekConfig, payload the
     * shared SeekState and position the expected 16-bit sync value. Within 6 bytes of the end it
     * moves the peek position to the end and returns the config's total sample count.
     */
    public final long searchPosition(SeekInput input) {
        // Scan forward until a frame header matching the expected sync value is found or the end is near.
        while (input.getPeekPosition() < input.getLength() - 6) {
            SeekConfig config = (SeekConfig) this.data;
            int i = this.position;
            SeekState seekState = (SeekState) this.payload;
            long d = input.getPeekPosition();
            byte[] bArr = new byte[2];
            input.peekFully(bArr, 0, 2);
            int i2 = 0;
            // The two peeked bytes form a big-endian value, so 0x12 then 0x34 give 0x1234, which
            // must equal the sync value.
            if (((bArr[1] & 255) | ((bArr[0] & 255) << 8)) != i) {
                // Peeking moved past the two bytes, so the peek position is rewound to the input
                // position and advanced back to d, the candidate start.
                input.resetPeekPosition();
                input.advancePeekPosition((int) (d - input.getPosition()));
            } else {
                // On a sync match, up to 14 more bytes are peeked after the two sync bytes into a
                // 16-byte buffer, stopping early if the input ends with -1.
                ByteBuffer2 byteBuffer2 = new ByteBuffer2(16);
                System.arraycopy(bArr, 0, byteBuffer2.data, 0, 2);
                byte[] bArr2 = byteBuffer2.data;
                while (i2 < 14) {
                    int g = input.peek(bArr2, 2 + i2, 14 - i2);
                    if (g == -1) {
                        break;
                    }
                    i2 += g;
                }
                byteBuffer2.setLimit(i2);
                input.resetPeekPosition();
                input.advancePeekPosition((int) (d - input.getPosition()));
                // Stops with the peek position at the frame start once the header checks out;
                // otherwise it falls through and moves one byte on.
                if (ComposeFeedScreens.readFrameHeader(byteBuffer2, config, i, seekState)) {
                    break;
                }
            }
            input.advancePeekPosition(1);
        }
        // No header fits in the last 6 bytes, so the search reports the total sample count
        // instead.
        if (input.getPeekPosition() >= input.getLength() - 6) {
            input.advancePeekPosition((int) (input.getLength() - input.getPeekPosition()));
            return ((SeekConfig) this.data).totalSamples;
        }
        return ((SeekState) this.payload).sampleNumber;
    }

    /**
     * Returns the value under the largest key not above i, moving the cursor in position back or
     * forward from where the last lookup left it, so nearby lookups take few steps. Keys 0, 10, 20
     * with cursor 2 and i 15 step back to 1 and stop, returning the value for key 10; an i below
     * every key returns the first value. The array must hold at least one entry.
     */
    public final Object valueAtKey(int i) {
        if (this.position == -1) {
            this.position = 0;
        }
        while (true) {
            int i2 = this.position;
            if (i2 <= 0 || i >= ((SparseArray) this.data).keyAt(i2)) {
                break;
            }
            this.position--;
        }
        while (this.position < ((SparseArray) this.data).size() - 1 && i >= ((SparseArray) this.data).keyAt(this.position + 1)) {
            this.position++;
        }
        return ((SparseArray) this.data).valueAt(this.position);
    }

    /**
     * True only for selector holders: no shader in data and a ColorStateList in payload that
     * reports state-dependent colours.
     */
    public final boolean isStateful2() {
        if (((Shader) this.data) == null) {
            Object obj = this.payload;
            if (((ColorStateList) obj) != null && ((ColorStateList) obj).isStateful()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts an EventRunnable with code 0 to each listener's own handler; notifyLoadCanceled uses
     * code 1 and notifyLoadCompleted code 2 in the same pattern.
     */
    public final void notifyLoadStarted(LoadEvent loadEvent, RequestEvent requestEvent) {
        Iterator it = ((CopyOnWriteArrayList) this.payload).iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            ListenerSession session = holder.listener;
            EventRunnable eventRunnable = new EventRunnable(this, session, loadEvent, requestEvent, 0);
            MediaConstants.post(holder.handler, eventRunnable);
        }
    }

    public final void notifyLoadCompleted(LoadEvent loadEvent, RequestEvent requestEvent) {
        Iterator it = ((CopyOnWriteArrayList) this.payload).iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            ListenerSession session = holder.listener;
            EventRunnable eventRunnable = new EventRunnable(this, session, loadEvent, requestEvent, 2);
            MediaConstants.post(holder.handler, eventRunnable);
        }
    }

    /**
     * Same fan-out as the other notify methods, but each listener gets an ErrorRunnable carrying
     * the IOException, the boolean flag and code 1.
     */
    public final void notifyLoadError(LoadEvent loadEvent, RequestEvent requestEvent, IOException iOException, boolean z) {
        Iterator it = ((CopyOnWriteArrayList) this.payload).iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            ListenerSession session = holder.listener;
            ErrorRunnable errorRunnable = new ErrorRunnable(this, session, loadEvent, requestEvent, iOException, z, 1);
            MediaConstants.post(holder.handler, errorRunnable);
        }
    }

    public final void notifyLoadCanceled(LoadEvent loadEvent, RequestEvent requestEvent) {
        Iterator it = ((CopyOnWriteArrayList) this.payload).iterator();
        while (it.hasNext()) {
            ListenerHolder holder = (ListenerHolder) it.next();
            ListenerSession session = holder.listener;
            EventRunnable eventRunnable = new EventRunnable(this, session, loadEvent, requestEvent, 1);
            MediaConstants.post(holder.handler, eventRunnable);
        }
    }

    public final void failOnFirstItem() {
        Iterator it = ((List) this.data).iterator();
        if (it.hasNext()) {
            NodeHelpers.check(it.next());
            throw null;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        Request request = (Request) this.payload;
        RequestQueue requestQueue = request.queue;
        Handler handler = requestQueue.handler;
        Callbacks callback = (Callbacks) this.data;
        int i = this.position;
        ResultRunnable resultRunnable = new ResultRunnable(this, i, list, callback, 4);
        MediaConstants.post(handler, new ResultTask(requestQueue, callback, resultRunnable));
    }

    /**
     * Looks up the selector colour for the given state set, falling back to its default, and
     * stores it in position. Returns true only when the colour changed: a default red with a
     * pressed state mapped to blue returns true the first time and false on a repeated call.
     */
    public final boolean updateColorForState(int[] iArr) {
        if (isStateful2()) {
            ColorStateList colorStateList = (ColorStateList) this.payload;
            int colorForState = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
            int i = this.position;
            if (colorForState != i) {
                this.position = colorForState;
                return true;
            }
        }
        return false;
    }
}
