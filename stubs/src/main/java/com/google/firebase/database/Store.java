// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Not a Firebase class: the one in-process JSON tree behind every FirebaseDatabase, with its
// value listeners. One lock guards the tree; listener calls are queued under it and delivered
// in order after it is released, before the writing call returns (on the writing thread, or on
// the thread of a concurrent writer that is already delivering).
package com.google.firebase.database;

import com.google.firebase.StandInJson;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

final class Store {
    static final Store INSTANCE = new Store();

    private final Object lock = new Object();
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
    private final ReentrantLock delivery = new ReentrantLock();

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    private Store() {
        // A real database is seeded from its console; this one from a JSON file named by
        // -Ddornedor.rtdb.seed=<file> or DORNEDOR_RTDB_SEED.
        root = Values.toNode(StandInJson.readSeed("dornedor.rtdb.seed", "DORNEDOR_RTDB_SEED"));
    }

    Object read(Query query) {
        synchronized (lock) {
            return query.view(root);
        }
    }

    /** Applies change to the whole tree atomically, then tells the listeners whose view changed. */
    void write(UnaryOperator<Object> change) {
        synchronized (lock) {
            commit(change.apply(root));
        }
        deliver();
    }

    /** Runs the handler against the stored value under the lock, so no other write interleaves. */
    void transaction(DatabaseReference ref, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        Object after;
        synchronized (lock) {
            Object before = Values.at(root, ref.path);
            after = before;
            try {
                MutableData data = new MutableData(new Object[] {before}, List.of());
                Transaction.Result result = handler.doTransaction(data);
                if (result == null) throw new NullPointerException("doTransaction returned null");
                if (result.success) {
                    after = result.data.box[0];
                    committed = true;
                    commit(Values.with(root, ref.path, 0, after));
                }
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
                after = before;
            }
        }
        deliver();
        handler.onComplete(error, committed, error == null ? new DataSnapshot(ref, after) : null);
    }

    void addListener(Query query, ValueEventListener listener) {
        synchronized (lock) {
            Registration r = new Registration(query, listener);
            r.last = query.view(root);
            registrations.add(r);
            enqueue(r, r.last);
        }
        deliver();
    }

    void removeListener(Query query, ValueEventListener listener) {
        synchronized (lock) {
            registrations.removeIf(r -> {
                boolean match = r.listener == listener && r.query.path.equals(query.path);
                if (match) r.active = false;
                return match;
            });
        }
    }

    private void commit(Object newRoot) {
        root = newRoot;
        for (Registration r : registrations) {
            Object view = r.query.view(root);
            if (view != r.last && !Objects.equals(view, r.last)) {
                r.last = view;
                enqueue(r, view);
            }
        }
    }

    private void enqueue(Registration r, Object view) {
        DataSnapshot snapshot = new DataSnapshot(r.query.ref(), view);
        pending.add(() -> {
            if (r.active) r.listener.onDataChange(snapshot);
        });
    }

    /**
     * Delivers queued calls in order. A write made inside a listener only queues; the outer loop
     * delivers it. A thread that queued calls returns only after they were delivered.
     */
    private void deliver() {
        // Nested calls (a write from a listener or from doTransaction) leave it to the outer one.
        if (delivery.isHeldByCurrentThread() || Thread.holdsLock(lock)) return;
        RuntimeException failure = null;
        delivery.lock();
        try {
            while (true) {
                Runnable next;
                synchronized (lock) {
                    next = pending.poll();
                }
                if (next == null) break;
                try {
                    next.run();
                } catch (RuntimeException e) {
                    if (failure == null) failure = e;
                }
            }
        } finally {
            delivery.unlock();
        }
        if (failure != null) throw failure;
    }
}
