/*
 * Empty BaseFragment subclass: its view, listener and data hooks and its event handler all do
 * nothing.
 */
package net.fennelor.app.onejob.fragment;

import net.fennelor.app.onejob.bean.MessageTranslate;

public class MomentsFragment extends BaseFragment {
    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onEventMainThread(MessageTranslate message) {

    }

    @Override
    public void initData() {

    }
}
