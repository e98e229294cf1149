/*
 * Hosts two child fragments as tabs under one title bar: index 0 shows SquareFragment and index 1
 * shows ActionFragment. updateUI does every tab switch. It hides both fragments, creates the
 * target on first use, adds and shows it, recolors the tab titles, and records curIndex, preIndex
 * and targetIndex. recoveryView returns to a tab using those indexes, and tab clicks reload a tab
 * that was already added. A REFRESH_ACTION_NEW event jumps to tab 1. The send button opens login
 * when no token is saved, and the publish screen otherwise.
 */
package net.fennelor.app.onejob.find.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.login.LoginActivity;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.fragment.BaseFragment;
import net.fennelor.app.onejob.util.UserInfoSpUtils;

public class FindFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout mCommunityTitleContainer, mRecommandTitleContainer;
    private TextView mCommunityTv, mCommunityLineTv, mRecommandTv, mRecommandLineTv;
    /**
     * curIndex is the tab shown, preIndex the tab recoveryView(false) returns to, and targetIndex
     * the tab last requested.
     */
    private int curIndex = 0, preIndex = 0, targetIndex = 0;
    private ActionFragment actionFragment;
    private SquareFragment squareFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initView() {
        mCommunityTv = (TextView) getView().findViewById(R.id.mCommunityTv);
        mCommunityLineTv = (TextView) getView().findViewById(R.id.mCommunityLineTv);
        mRecommandTv = (TextView) getView().findViewById(R.id.mRecommandTv);
        mRecommandLineTv = (TextView) getView().findViewById(R.id.mRecommandLineTv);
        mCommunityTitleContainer = (LinearLayout) getView().findViewById(R.id.mCommunityTitleContainer);
        mRecommandTitleContainer = (LinearLayout) getView().findViewById(R.id.mRecommandTitleContainer);
        // Starts on tab 0 without asking it to load.
        updateUI(0, false);
    }

    @Override
    protected void initListener() {
        mCommunityTitleContainer.setOnClickListener(this);
        mRecommandTitleContainer.setOnClickListener(this);
        getView().findViewById(R.id.iv_send_poster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty token sends the user to login instead of publishing.
                if (TextUtils.isEmpty(UserInfoSpUtils.getToken(getActivity()))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), PublishPicAcitvity.class);
                    intent.putExtra("type", PublishPicAcitvity.TYPE_FROM_ACTION);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void recoveryView(boolean backRefresh) {
        // For example, if tab 1 needs login and was just opened from tab 0, preIndex is still 0,
        // so recoveryView(false) goes back to tab 0 and recoveryView(true) shows tab 1 again.
        BaseFragment targetFragment = updateUI(backRefresh ? targetIndex : preIndex, false);
        targetFragment.recoveryView(backRefresh);
    }

    private BaseFragment updateUI(int inx, boolean isNeedLoad) {
        FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
        hideFragments(mFragmentTransaction);
        // Moving from tab 0 to tab 1 sets preIndex 0, then curIndex and targetIndex 1.
        preIndex = curIndex;
        curIndex = inx;
        targetIndex = inx;
        BaseFragment targetFragment;
        if (curIndex == 0) {
            mCommunityTv.setTextColor(getResources().getColor(R.color.blue));
            mCommunityLineTv.setVisibility(View.VISIBLE);
            mRecommandTv.setTextColor(getResources().getColor(R.color.loginGray));
            mRecommandLineTv.setVisibility(View.INVISIBLE);
            if (squareFragment == null) {
                squareFragment = new SquareFragment();
            }
            targetFragment = squareFragment;
        } else {
            mCommunityTv.setTextColor(getResources().getColor(R.color.loginGray));
            mCommunityLineTv.setVisibility(View.INVISIBLE);
            mRecommandTv.setTextColor(getResources().getColor(R.color.blue));
            mRecommandLineTv.setVisibility(View.VISIBLE);
            if (actionFragment == null) {
                actionFragment = new ActionFragment();
            }
            targetFragment = actionFragment;
        }
        // Read before committing, because it decides both whether to add the fragment and whether
        // to reload it below.
        boolean isTargetFragmentAdded = targetFragment.isAdded();
        if (!isTargetFragmentAdded) {
            mFragmentTransaction.add(R.id.contentLayout, targetFragment);
        }
        mFragmentTransaction.show(targetFragment);
        // commitAllowingStateLoss lets the switch happen even after the host's state was saved;
        // the change is then not kept if that state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
        // Only a fragment that was already added is asked to reload, and not when login was
        // canceled; a fragment added by this call is not asked here.
        if (isTargetFragmentAdded && isNeedLoad && !UserInfoSpUtils.getIsCancelLogin(getActivity())) {
            targetFragment.initDatas();
        }
        // When the target needs no login, preIndex becomes the shown tab so recoveryView(false)
        // stays on it; otherwise preIndex keeps the tab that was left.
        if (!targetFragment.isNeedLogin()) {
            preIndex = curIndex;
        }
        return targetFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCommunityTitleContainer:
                // Clicking the tab already shown does nothing.
                if (curIndex != 0) {
                    updateUI(0, true);
                }
                break;
            case R.id.mRecommandTitleContainer:
                if (curIndex != 1) {
                    updateUI(1, true);
                }
                break;
        }
    }

    /**
     * Hides whichever fragments were created; a fragment not yet created is null and is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (actionFragment != null) {
            transaction.hide(actionFragment);
        }
        if (squareFragment != null) {
            transaction.hide(squareFragment);
        }
    }

    @Override
    public void onEventMainThread(MessageTranslate event) {
        if (event.getType() == MessageTranslate.REFRESH_ACTION_NEW) {
            if (curIndex != 1) {
                // Switches without reloading. After this actionFragment is never null, because
                // curIndex only becomes 1 through updateUI(1), which creates it.
                updateUI(1, false);
            }
            actionFragment.goIndex(1);
        }
    }


}
