/*
 * Gives fragments a fixed lifecycle order. onCreate builds the requester. Each new view resets it,
 * calls initView, registers with EventBus and then calls initListener. Each resume passes through
 * initDatas, which decides whether to call the subclass's initData. Subclasses supply the abstract
 * hooks and can change that decision through isNeedLogin and isForceRefreshData, and react to
 * skipped loads through recoveryView.
 */
package net.fennelor.app.onejob.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import de.greenrobot.event.EventBus;

import net.fennelor.app.onejob.activity.MainActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.service.IBackaloneService;
import net.fennelor.app.onejob.util.Loger;
import net.fennelor.app.onejob.util.StatefulHttpRequester;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

/**
 * Base fragment that builds its own requester and registers itself with EventBus on each view
 * creation, leaving it when the view is destroyed. It decides on every resume whether to load data.
 */
@SuppressLint("ValidFragment")
public abstract class BaseFragment extends Fragment {

    private static final Loger loger = Loger.getLoger(BaseFragment.class);

    protected StatefulHttpRequester statefulHttpRequester;

    /**
     * Stays true until initDatas first calls initData, so the first resume always loads, whatever
     * the data or login state.
     */
    protected  boolean firstCreate = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statefulHttpRequester = new StatefulHttpRequester(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statefulHttpRequester.reset();
        loger.i("Fragment created, initing views.");
        initView();
        loger.i("Fragment created, initing listeners.");
        // A failed registration is only logged, so initListener still runs and the view still gets
        // its listeners.
        try{
            EventBus.getDefault().register(this);
            loger.i("Fragment created, register event bus listener.");
        }catch (Exception ex){
            loger.i("Fragment created, register event bus failed : "+ex.getMessage());
        }
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so the fragment gets no events while it
        // has no view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    /**
     * Always loads the data; the flag is ignored.
     */
    public void initDatas(boolean isRereshManual) {
        initData();
    }

    /**
     * Loads the data on resume unless it is already complete or the login state forbids it.
     */
    public void initDatas() {
        boolean _isDataComplete = statefulHttpRequester.isDataInitCompleted();
        boolean _isLoginCancel = UserInfoSpUtils.getIsCancelLogin(getContext());
        boolean _isLogined = UserInfoSpUtils.getIsHasLogin(getContext());

        loger.i("_isNeedLogin="+isNeedLogin()+", _isDataComplete="+_isDataComplete+
                ", _isLoginCancel="+_isLoginCancel+", _isLogined="+_isLogined);
        // Skips when this is not the first load and any of these holds: data is complete and no
        // forced refresh is asked for; login is required but missing; login was cancelled. For
        // example, a second resume with complete data and default overrides skips, while a
        // subclass returning true from isForceRefreshData reloads on every resume.
        if(!firstCreate && ((_isDataComplete && (!isForceRefreshData())) || (isNeedLogin() && !_isLogined) || _isLoginCancel) )  {
            // Only a skip with incomplete data, that is a skip caused by the login checks, asks a
            // BaseFragment parent to recover its view.
            if(!_isDataComplete && getParentFragment() != null && getParentFragment() instanceof  BaseFragment) {
                ((BaseFragment)getParentFragment()).recoveryView(false);
            }
            loger.w("Ingore init data on "+getClass()+" by onResume method.");
        }else {
            firstCreate = false;
            loger.i("Initing data on "+getClass()+" by onResume method.");
            initData();
        }
    }

    public static IBackaloneService getBackaloneService( ){
        return MainActivity.backaloneService;
    }

    /**
     * @return true if data may only be loaded for a logged-in user.
     * */
    public boolean isNeedLogin() {
        return false;
    }

    /**
     * Subclasses return true to reload on every resume even when the requester reports complete
     * data.
     */
    public boolean isForceRefreshData(){
        return false;
    }

    /**
     * The default only logs. initDatas calls it on a parent fragment with false.
     */
    public void recoveryView(boolean isOnlyForce) {
          loger.i("Recovery view on "+getClass()+".");
    }

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initView();

    public abstract void onEventMainThread(MessageTranslate message);
}
