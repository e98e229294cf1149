/*
 * Hosts three child fragments, FragmentMostHot, FragmentMostNew and FragmentMostGuanZhu, as tabs
 * chosen by three text labels. Every switch goes through updateUI. In one transaction it hides all
 * children, creates and adds the chosen one on first use, shows it and recolors the labels.
 * curIndex, preIndex and targetIndex record each switch, so recoveryView can return to the
 * previous tab or keep the new one. goIndex picks a tab at once, or, before this fragment is
 * added, leaves it for initView.
 */
package net.fennelor.app.onejob.find.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class ActionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each child is created by updateUI on first selection and then reused, so switching back
     * shows the same instance.
     */
    private FragmentMostGuanZhu fragmentMostGuanZhu;
    private FragmentMostHot fragmentMostHot;
    private FragmentMostNew fragmentMostNew;

    /**
     * curIndex is the tab shown and preIndex the one before the last switch; targetIndex is the
     * last tab passed to updateUI.
     */
    private int curIndex = 0;
    private int preIndex = 0;
    private int targetIndex = 0;
    private TextView tvMostGuanZhu;
    private TextView tvMostHot;
    private TextView tvMostNew;

    private LinearLayout mCommunityTitleContainer;
    private LinearLayout mRecommandTitleContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void initView() {
        tvMostGuanZhu = (TextView) getView().findViewById(R.id.tv_find_mostguanzhu);
        tvMostHot = (TextView) getView().findViewById(R.id.tv_find_mosthot);
        tvMostNew = (TextView) getView().findViewById(R.id.tv_find_mostnew);
        // This uses curIndex, which goIndex may have set before the view existed, so an early
        // goIndex call decides the first tab shown.
        updateUI(curIndex, false);
    }

    @Override
    protected void initListener() {
        // initView must run first, since the text views are assigned there.
        tvMostGuanZhu.setOnClickListener(this);
        tvMostHot.setOnClickListener(this);
        tvMostNew.setOnClickListener(this);
    }

    @Override
    public void onEventMainThread(MessageTranslate event) {
    }

    @Override
    public void recoveryView(boolean isChanged) {
        // Example: from tab 0, clicking tab 1 leaves preIndex 0 and targetIndex 1.
        // recoveryView(false) goes back to tab 0, while recoveryView(true) keeps tab 1, and
        // neither asks for a reload.
        BaseFragment curFragment = updateUI(isChanged ? targetIndex : preIndex, false);
        curFragment.recoveryView(isChanged);
    }

    private BaseFragment updateUI(int index, boolean needReload) {
        final FragmentTransaction ft = getChildFragmentManager()
                .beginTransaction();
        // All existing children are hidden first so that only the one shown below stays visible.
        hideFragments(ft);
        preIndex = curIndex;
        targetIndex = curIndex = index;
        BaseFragment shouldshow;
        // Index 0 selects FragmentMostHot, 1 selects FragmentMostNew, and any other value selects
        // FragmentMostGuanZhu. The chosen label turns yellow and the others turn loginGray.
        if (curIndex == 0) {
            tvMostHot.setTextColor(getResources().getColor(R.color.yellow));
            tvMostNew.setTextColor(getResources().getColor(R.color.loginGray));
            tvMostGuanZhu.setTextColor(getResources().getColor(R.color.loginGray));
            if (fragmentMostHot == null) {
                fragmentMostHot = new FragmentMostHot();
            }
            shouldshow = fragmentMostHot;
        } else if (curIndex == 1) {
            tvMostHot.setTextColor(getResources().getColor(R.color.loginGray));
            tvMostNew.setTextColor(getResources().getColor(R.color.yellow));
            tvMostGuanZhu.setTextColor(getResources().getColor(R.color.loginGray));
            if (fragmentMostNew == null) {
                fragmentMostNew = new FragmentMostNew();
            }
            shouldshow = fragmentMostNew;
        } else {
            tvMostHot.setTextColor(getResources().getColor(R.color.loginGray));
            tvMostNew.setTextColor(getResources().getColor(R.color.loginGray));
            tvMostGuanZhu.setTextColor(getResources().getColor(R.color.yellow));
            if (fragmentMostGuanZhu == null) {
                fragmentMostGuanZhu = new FragmentMostGuanZhu();
            }
            shouldshow = fragmentMostGuanZhu;
        }
        // isAdded is read before the add is queued, so it tells whether the child was already
        // attached; a newly added child does not get initDatas here.
        boolean isAdded = shouldshow.isAdded();
        if (!isAdded) {
            ft.add(R.id.contentLayout, shouldshow);
        }
        ft.show(shouldshow);
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, though the change can then be lost on restore.
        ft.commitAllowingStateLoss();
        if (isAdded && needReload && !UserInfoSpUtils.getIsCancelLogin(getActivity())) {//如果是已加载的fragment,并且要求重新加载时,则执行该步初始化逻辑
            shouldshow.initDatas(true);
        }
        return shouldshow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_find_mosthot:
                preIndex = curIndex;
                // Clearing the flag before updateUI lets its reload check pass; clicking the tab
                // already shown only resets preIndex and the flag.
                UserInfoSpUtils.saveIsCancelLogin(getActivity(), false);
                if (curIndex != 0) {
                    updateUI(0, true);
                }
                break;
            case R.id.tv_find_mostnew:
                preIndex = curIndex;
                UserInfoSpUtils.saveIsCancelLogin(getActivity(), false);
                if (curIndex != 1) {
                    updateUI(1, true);
                }
                break;
            case R.id.tv_find_mostguanzhu:
                preIndex = curIndex;
                UserInfoSpUtils.saveIsCancelLogin(getActivity(), false);
                if (curIndex != 2) {
                    updateUI(2, true);
                }
                break;
            default:
                break;
        }
    }

    private void hideFragments(FragmentTransaction ft) {
        if (fragmentMostGuanZhu != null) {
            ft.hide(fragmentMostGuanZhu);
        }
        if (fragmentMostNew != null) {
            ft.hide(fragmentMostNew);
        }
        if (fragmentMostHot != null) {
            ft.hide(fragmentMostHot);
        }
    }

    /**
     * 未加载fragment时,只接修改标识位,初始化完成后即可加载需要的fragment
     * 如果已加载fragment,则再次处理初始化逻辑
     *
     * @param newIndex 0,1,2
     */
    public void goIndex(int newIndex) {
        if (isAdded()) {//只有添加了fragment时才会显示UI
            // No reload is requested here, unlike a click.
            updateUI(newIndex, false);
        } else {
            curIndex = newIndex;
        }
    }
}
