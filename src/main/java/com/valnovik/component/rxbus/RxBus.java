/*
 * Runs every event through one serialized subject. Each subscription filters it by its Callback's
 * type argument and by tag, can put the kept sticky event in front, can switch to a Scheduler, and
 * is filed under its subscriber so that unregister ends all of them at once. Sticky events live in
 * a list guarded by its own lock, at most one for each exact class and tag.
 */
package com.valnovik.component.rxbus;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus on RxJava. An event reaches the subscribers whose Callback type it is an instance of
 * and whose tag equals the post's tag ("" when none is given). A sticky event is also kept, one
 * per type and tag, and handed to each later subscribeSticky until removeSticky. Without a
 * Scheduler a callback runs on the posting thread.
 */
public final class RxBus {
    private static final String TAG = "RxBus";
    private static final String NO_TAG = "";

    private static final RxBus DEFAULT = new RxBus();

    /**
     * Serialized, so posts from several threads reach subscribers one at a time; PublishSubject's
     * own onNext must not be called concurrently.
     */
    private final Subject<TagMessage> bus = PublishSubject.<TagMessage>create().toSerialized();
    /**
     * Identity keys: two subscribers that are equal() still keep separate subscriptions.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new IdentityHashMap<>();
    private final List<TagMessage> stickyEvents = new ArrayList<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        post(event, NO_TAG);
    }

    public void post(Object event, String tag) {
        bus.onNext(new TagMessage(event, tag));
    }

    public void postSticky(Object event) {
        postSticky(event, NO_TAG);
    }

    /**
     * Replaces the kept event of the same type and tag, then posts it.
     */
    public void postSticky(Object event, String tag) {
        TagMessage message = new TagMessage(event, tag);
        synchronized (stickyEvents) {
            // Walking backwards lets remove(i) run without skipping the next entry.
            for (int i = stickyEvents.size() - 1; i >= 0; i--) {
                if (stickyEvents.get(i).sameKey(message)) {
                    stickyEvents.remove(i);
                }
            }
            stickyEvents.add(message);
        }
        bus.onNext(message);
    }

    public void removeSticky(Object event) {
        removeSticky(event, NO_TAG);
    }

    /**
     * Drops the kept event if it is this event under this tag.
     */
    public void removeSticky(Object event, String tag) {
        synchronized (stickyEvents) {
            for (int i = stickyEvents.size() - 1; i >= 0; i--) {
                TagMessage kept = stickyEvents.get(i);
                // Matches on equality, not on type: after postSticky(a), removeSticky(b) keeps a
                // unless a.equals(b).
                if (kept.tag.equals(tag == null ? NO_TAG : tag)
                        && (kept.event == event || (kept.event != null && kept.event.equals(event)))) {
                    stickyEvents.remove(i);
                }
            }
        }
    }

    public <T> void subscribe(Object subscriber, Callback<T> callback) {
        subscribe(subscriber, NO_TAG, false, null, callback);
    }

    public <T> void subscribe(Object subscriber, String tag, Callback<T> callback) {
        subscribe(subscriber, tag, false, null, callback);
    }

    public <T> void subscribe(Object subscriber, Scheduler scheduler, Callback<T> callback) {
        subscribe(subscriber, NO_TAG, false, scheduler, callback);
    }

    public <T> void subscribe(Object subscriber, String tag, Scheduler scheduler, Callback<T> callback) {
        subscribe(subscriber, tag, false, scheduler, callback);
    }

    public <T> void subscribeSticky(Object subscriber, Callback<T> callback) {
        subscribe(subscriber, NO_TAG, true, null, callback);
    }

    public <T> void subscribeSticky(Object subscriber, String tag, Callback<T> callback) {
        subscribe(subscriber, tag, true, null, callback);
    }

    public <T> void subscribeSticky(Object subscriber, Scheduler scheduler, Callback<T> callback) {
        subscribe(subscriber, NO_TAG, true, scheduler, callback);
    }

    public <T> void subscribeSticky(Object subscriber, String tag, Scheduler scheduler, Callback<T> callback) {
        subscribe(subscriber, tag, true, scheduler, callback);
    }

    /**
     * Ends every subscription made for this subscriber.
     */
    public void unregister(Object subscriber) {
        CompositeDisposable disposables;
        synchronized (subscriptions) {
            disposables = subscriptions.remove(subscriber);
        }
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private <T> void subscribe(Object subscriber, String tag, boolean sticky, Scheduler scheduler,
                               final Callback<T> callback) {
        final String wantedTag = tag == null ? NO_TAG : tag;
        final Class<?> type = callback.getEventType();
        Observable<TagMessage> messages = bus.filter(m -> m.matches(type, wantedTag));
        if (sticky) {
            TagMessage kept = null;
            synchronized (stickyEvents) {
                // The loop keeps the last match in the list, which is the newest of them. With a
                // String and then an Integer kept under "", a Callback<Object> gets only the
                // Integer.
                for (TagMessage m : stickyEvents) {
                    if (m.matches(type, wantedTag)) {
                        kept = m;
                    }
                }
            }
            if (kept != null) {
                // The kept event comes first; with no Scheduler it is delivered at once, inside
                // this call.
                messages = messages.startWith(kept);
            }
        }
        if (scheduler != null) {
            // Placed after startWith, so the sticky event also goes through the scheduler.
            messages = messages.observeOn(scheduler);
        }
        CompositeDisposable disposables;
        synchronized (subscriptions) {
            disposables = subscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                subscriptions.put(subscriber, disposables);
            }
        }
        Disposable disposable = messages.subscribe(m -> deliver(callback, m.event),
                e -> Log.e(TAG, "subscription of " + wantedTag + " failed", e));
        disposables.add(disposable);
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(Callback<T> callback, Object event) {
        // A failing callback is logged and keeps its subscription.
        try {
            // The filter has already checked type.isInstance, but only against the raw class; for
            // Callback<List<String>> any List passes.
            callback.onEvent((T) event);
        } catch (Exception e) {
            Log.e(TAG, "callback failed", e);
        }
    }

    /**
     * Receives the events; the type argument selects which events arrive.
     */
    public abstract static class Callback<T> {
        public abstract void onEvent(T t);

        /**
         * Walks up from the concrete class to the one that extends Callback with a type argument.
         * Callback<String> gives String and Callback<List<String>> gives List, while a type
         * variable or a raw subclass gives Object, which receives every non-null event.
         */
        Class<?> getEventType() {
            Class<?> c = getClass();
            while (c != null && c != Callback.class) {
                Type s = c.getGenericSuperclass();
                if (s instanceof ParameterizedType
                        && ((ParameterizedType) s).getRawType() == Callback.class) {
                    Type arg = ((ParameterizedType) s).getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType) {
                        arg = ((ParameterizedType) arg).getRawType();
                    }
                    return arg instanceof Class ? (Class<?>) arg : Object.class;
                }
                c = c.getSuperclass();
            }
            return Object.class;
        }
    }

    private static final class TagMessage {
        final Object event;
        final String tag;

        TagMessage(Object event, String tag) {
            this.event = event;
            this.tag = tag == null ? NO_TAG : tag;
        }

        boolean matches(Class<?> type, String wantedTag) {
            // A null event never matches, so posting null reaches no one.
            return tag.equals(wantedTag) && event != null && type.isInstance(event);
        }

        boolean sameKey(TagMessage other) {
            // Compares exact classes, so a kept event of a subclass does not replace one of its
            // superclass under the same tag.
            return tag.equals(other.tag)
                    && (event == null ? other.event == null
                    : other.event != null && event.getClass() == other.event.getClass());
        }
    }
}
