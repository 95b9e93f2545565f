/*
 * A lazily created singleton that links the account screen to whoever waits on it. Listeners
 * register here, AccountActivity calls notifyAccountChanged or notifyAccountCancelled, and each
 * listener receives both callback forms of that outcome. Listeners and the attached screen are
 * held by WeakReference, so dead entries are dropped when current() walks the list. show() starts
 * the account screen from the application context, and hide() finishes whichever screen last
 * called attach.
 */
package com.alsatia.account.ui;

import android.app.Activity;
import android.content.Context;

import com.alsatia.AppInitializer;
import com.alsatia.UninitializedException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;

/**
 * The one registry of account listeners. The account screen tells them when the account changes
 * (a login) or when it is left without one. Listeners are held weakly, so a screen that drops its
 * listener drops it from here too.
 */
public class AccountUiManager {
    private static AccountUiManager instance;

    private final List<WeakReference<AccountListener>> listeners = new ArrayList<>();
    private WeakReference<Activity> accountScreen;

    /**
     * Both forms of listener: the app's screens use onAccountChanged / onAccountCancelled, the
     * module splash goToWordDetail / onAuthFailed. Each is told of both outcomes.
     */
    public interface AccountListener {
        default void onAccountChanged() {
        }

        default void onAccountCancelled() {
        }

        default void goToWordDetail() {
        }

        default void onAuthFailed() {
        }
    }

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized AccountUiManager getInstance() {
        if (instance == null) {
            instance = new AccountUiManager();
        }
        return instance;
    }

    /** Makes listener the only one. */
    public synchronized void setListener(AccountListener listener) {
        listeners.clear();
        addListener(listener);
    }

    /**
     * The same listener added twice is kept twice and called twice per event; removeListener drops
     * every copy.
     */
    public synchronized void addListener(AccountListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public synchronized void removeListener(AccountListener listener) {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        // Entries are matched by identity.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == listener) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Returns a copy of the live listeners in registration order, since each one is inserted at
     * the front during the backward walk, and prunes cleared references. Callers loop over the
     * copy, so a listener may add or remove listeners during a callback without breaking the loop.
     */
    private synchronized List<AccountListener> current() {
        List<AccountListener> alive = new ArrayList<>();
        for (int i = listeners.size() - 1; i >= 0; i--) {
            AccountListener listener = listeners.get(i).get();
            if (listener == null) {
                listeners.remove(i);
            } else {
                alive.add(0, listener);
            }
        }
        return alive;
    }

    /**
     * Not synchronized beyond current(): a listener added after the copy is taken misses this
     * event.
     */
    void notifyAccountChanged() {
        for (AccountListener listener : current()) {
            listener.onAccountChanged();
            listener.goToWordDetail();
        }
    }

    void notifyAccountCancelled() {
        for (AccountListener listener : current()) {
            listener.onAccountCancelled();
            listener.onAuthFailed();
        }
    }

    /**
     * Only the latest screen is kept; attaching another forgets the previous one.
     */
    void attach(Activity screen) {
        accountScreen = new WeakReference<>(screen);
    }

    /** Opens the account screen. */
    public void show() {
        // If AppInitializer.init has not run, the exception is only printed and no screen opens.
        try {
            Context context = AppInitializer.getContext();
            AccountManager.getInstance().startAccountActivity(context);
        } catch (UninitializedException e) {
            e.printStackTrace();
        }
    }

    /** Closes the account screen if it is open. */
    public void hide() {
        Activity screen = accountScreen == null ? null : accountScreen.get();
        // Skips a screen that is already finishing, so a repeated hide, or one after the screen
        // has closed, does nothing.
        if (screen != null && !screen.isFinishing()) {
            screen.finish();
        }
    }
}
