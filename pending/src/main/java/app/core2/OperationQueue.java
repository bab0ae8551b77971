/*
 * Bundles several uses behind one set of loosely typed fields, with each role fixed by its
 * constructor. One role keeps a deque of string operations persisted in SharedPreferences as a
 * separator-joined string, where a removal schedules a task on an executor unless a run is marked
 * as executing. Another role posts sign-in failures onto a SignInClient's handler and reports them
 * to the client connection registered under a key. The remaining constructors only store a click
 * source, a callback-backed GradientHolder and a config, or an application context, a provider and
 * an empty placeholder.
 */
package app.core2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.binding.api.ClientConnection;
import app.binding.api.ClientKey;
import app.binding.api.SignInClient;
import app.binding.delegates.ClientCallbacks;
import app.binding.delegates.ClientHandler;
import app.binding.delegates.OperationListener;
import app.binding.status.ConnectionResult;
import app.globalsearch.TaskRunnable;
import app.media.EmptyHolder;
import app.messages.MessageTask;
import app.seek.ComposeFeedScreens;
import app.support.Callback;
import app.task.Config;
import app.tasks.ContextProvider;

public final class OperationQueue implements OperationListener {
    public final Object source;
    public final Object key;
    public Object queue;
    public Object executor;
    public Object separator;
    public boolean executing;

    /**
     * Sign-in role: queue holds the SignInClient whose handler and client map are used, and key
     * selects the connection.
     */
    public OperationQueue(SignInClient signInClient, ClientCallbacks clientCallbacks, ClientKey key) {
        this.queue = signInClient;
        this.executor = null;
        this.separator = null;
        this.executing = false;
        this.source = clientCallbacks;
        this.key = key;
    }

    public OperationQueue(SharedPreferences sharedPreferences, Executor executor) {
        this.queue = new ArrayDeque();
        this.executing = false;
        this.source = sharedPreferences;
        // The preference key and the comma separator are fixed for this role.
        this.key = "topic_operation_queue";
        this.separator = ",";
        this.executor = executor;
    }

    public OperationQueue(AuthorClick authorClick, Callback callback, Config config) {
        this.executing = false;
        this.source = authorClick;
        GradientHolder gradientHolder = new GradientHolder();
        // Fills a blank GradientHolder directly: a fresh Object in data, the callback in payload
        // and position 0.
        gradientHolder.data = new Object();
        gradientHolder.payload = callback;
        gradientHolder.position = 0;
        this.key = gradientHolder;
        this.executor = config;
    }

    public OperationQueue(Context context, ContextProvider contextProvider) {
        // Keeps the application context rather than the passed context itself.
        this.source = context.getApplicationContext();
        this.key = contextProvider;
        this.queue = EmptyHolder.INSTANCE;
    }

    /**
     * Builds a queue and fills it from the stored string while holding the deque's own lock, the
     * same lock remove2 takes. A stored "a,b," splits with limit -1 into a, b and an empty piece,
     * which is skipped, giving [a, b]; a string without any separator adds nothing.
     */
    public static OperationQueue load(SharedPreferences sharedPreferences, Executor executor) {
        OperationQueue topicsOperationQueue = new OperationQueue(sharedPreferences, executor);
        synchronized (((ArrayDeque) topicsOperationQueue.queue)) {
            ((ArrayDeque) topicsOperationQueue.queue).clear();
            String string = ((SharedPreferences) topicsOperationQueue.source).getString((String) topicsOperationQueue.key, "");
            if (!TextUtils.isEmpty(string) && string.contains((String) topicsOperationQueue.separator)) {
                String[] split = string.split((String) topicsOperationQueue.separator, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                for (String str : split) {
                    if (!TextUtils.isEmpty(str)) {
                        ((ArrayDeque) topicsOperationQueue.queue).add(str);
                    }
                }
            }
        }
        return topicsOperationQueue;
    }

    /**
     * Removes the first equal entry under the deque lock; when something was removed and executing
     * is false, a TaskRunnable with code 19 goes to the executor. Returns whether anything was
     * removed.
     */
    public final boolean remove2(Object obj) {
        boolean remove;
        synchronized (((ArrayDeque) this.queue)) {
            remove = ((ArrayDeque) this.queue).remove(obj);
            if (remove && !this.executing) {
                ((Executor) this.executor).execute(new TaskRunnable(this, 19));
            }
        }
        return remove;
    }

    /**
     * Finds the connection for key in the client's map and does nothing when none is registered;
     * otherwise it passes the owner's handler to ComposeFeedScreens.checkHandler, reports the
     * failure text to the client and hands the result to the connection's handleFailure.
     */
    public final void notifySignInFailed(ConnectionResult connectionResult) {
        SignInClient signInClient = (SignInClient) this.queue;
        ClientConnection connection = (ClientConnection) signInClient.clients.get((ClientKey) this.key);
        if (connection != null) {
            ComposeFeedScreens.checkHandler(connection.owner.handler);
            ClientHandler client = connection.client;
            String name = client.getClass().getName();
            String valueOf = String.valueOf(connectionResult);
            // The builder capacity is the class name length plus the result text length plus 25
            // for the literals, since "onSignInFailed for " has 19 characters and " with " has 6.
            client.report(StringUtils.concat(new StringBuilder(name.length() + 25 + valueOf.length()), "onSignInFailed for ", name, " with ", valueOf));
            connection.handleFailure(connectionResult, null);
        }
    }

    @Override // app.binding.delegates.OperationListener
    public final void dispatchFailure(ConnectionResult connectionResult) {
        ((SignInClient) this.queue).handler.post(new MessageTask(21, this, connectionResult));
    }
}
