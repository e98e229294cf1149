package net.fennelor.app.onejob.activity;

import android.support.v4.app.FragmentActivity;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. Each subclass calls init, initView and initListener itself, in the
 * order it needs.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public abstract void init();

    public abstract void initView();

    public abstract void initListener();

    /**
     * Called by LoginActivity when it closes: true after a login, false when it was cancelled.
     */
    public void recoveryView(boolean isOnlyForce) {
    }

    /**
     * Screens register themselves with EventBus; a closed one stops receiving events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
