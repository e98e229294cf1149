/*
 * Builds the four-tab frame. onCreate wires the views and listeners, then binds the service, then
 * reads any push extras from the launching intent. Other code reaches the running screen only
 * through the static handler, which forwards to the instance held in current. A message entry
 * posted while no instance exists waits in pendingMessage until openPendingMessage runs. showTab
 * keeps one fragment per tab: it adds the fragment on first use and afterwards only hides or shows
 * it, so each tab's fragment keeps its state between switches.
 */
package net.fennelor.app.onejob.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.bean.MessageTranslate;
import net.fennelor.app.onejob.find.ui.FindFragment;
import net.fennelor.app.onejob.fragment.JobFragment;
import net.fennelor.app.onejob.massage.bean.MessageReceiveBean;
import net.fennelor.app.onejob.massage.ui.MsgFragment;
import net.fennelor.app.onejob.massage.ui.OnejobMessage;
import net.fennelor.app.onejob.massage.ui.SocialDetailActivity;
import net.fennelor.app.onejob.massage.ui.SocialMessageActivity;
import net.fennelor.app.onejob.massage.ui.SocialYZActivity;
import net.fennelor.app.onejob.massage.ui.SystemverifyActivity;
import net.fennelor.app.onejob.my.ui.MineFragment;
import net.fennelor.app.onejob.service.BackaloneService;
import net.fennelor.app.onejob.service.IBackaloneService;
import net.fennelor.app.onejob.util.Loger;

/**
 * The frame of the app: the tabs 工作, 发现, 消息 and 我的 over their fragments. It keeps the
 * background service bound, shows the unread count on 消息 (handler what=1) and opens a message
 * entry (handler what=2, or the extras messagePosition and messageReceive of a push).
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final Loger loger = Loger.getLoger(MainActivity.class);
    public static final int TAB_JOB = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_MSG = 2;
    public static final int TAB_MINE = 3;

    /**
     * Set by serviceConnection when the binder arrives and set back to null on disconnect. Binding
     * is asynchronous, so it is null until onServiceConnected has run and callers must check it.
     */
    public static IBackaloneService backaloneService;

    /**
     * Static, so the same connection object reaches both bindService in init and unbindService in
     * onDestroy; Android unbinds by that instance.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            backaloneService = (IBackaloneService) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            backaloneService = null;
        }
    };

    /**
     * The running instance that handler forwards to. onDestroy clears it only while it still
     * points to that activity, so a newer instance that started before an older one was destroyed
     * stays reachable.
     */
    private static MainActivity current;
    /**
     * A message entry asked for before MainActivity was running; opened when it starts.
     */
    private static MessageReceiveBean pendingMessage;

    /**
     * Bound to the main looper, so its calls into views run on the UI thread whichever thread
     * sends the message. what=1 carries the unread count in arg1 and what=2 carries a
     * MessageReceiveBean in obj; other values are ignored.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With no running screen the count is dropped, not stored; only a message
                    // entry is kept for later.
                    if (current != null) {
                        current.showUnread(msg.arg1);
                    }
                    break;
                case 2:
                    // Stored before the check, so that with no screen up it is still there when
                    // MainActivity starts with the messagePosition extra.
                    pendingMessage = (MessageReceiveBean) msg.obj;
                    if (current != null) {
                        current.openPendingMessage();
                    }
                    break;
            }
        }
    };

    /**
     * Indexed by the TAB_* constants; a slot stays null until its tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;
    private TextView unreadTv;
    /**
     * -1 means no tab is shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        current = this;
        initView();
        initListener();
        // init comes after initView because showTab uses tabs to mark the selected tab.
        init();
        // A launch from a push carries its extras in the starting intent; later pushes arrive
        // through onNewIntent.
        readMessageExtras(getIntent());
    }

    @Override
    public void init() {
        bindService(new Intent(this, BackaloneService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        EventBus.getDefault().register(this);
        showTab(TAB_JOB);
    }

    @Override
    public void initView() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_job), (TextView) findViewById(R.id.tab_find),
                (TextView) findViewById(R.id.tab_msg), (TextView) findViewById(R.id.tab_mine)};
        unreadTv = (TextView) findViewById(R.id.tv_unread);
    }

    @Override
    public void initListener() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity; a click on the tab already shown ends in showTab's
        // early return.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this push rather than the launch intent.
        setIntent(intent);
        readMessageExtras(intent);
    }

    private void readMessageExtras(Intent intent) {
        // Only the presence of messagePosition is checked. The entry opened is whatever
        // pendingMessage holds; when it is null the 消息 tab is still shown but nothing opens.
        if (intent.hasExtra("messagePosition")) {
            showTab(TAB_MSG);
            openPendingMessage();
        }
    }

    /**
     * Shows the fragment of a tab, creating it the first time.
     */
    public void showTab(int index) {
        // Selecting the current tab again commits no transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
            tabs[currentTab].setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            // The tag is, for example, "tab2" for TAB_MSG, so the fragment manager can find the
            // fragment by tag.
            ft.add(R.id.main_container, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // Committed at once so the fragment is attached before the caller goes on, e.g. before
        // openPendingMessage starts the next screen. Allowing state loss lets the switch happen
        // after onSaveInstanceState.
        ft.commitNowAllowingStateLoss();
        tabs[index].setSelected(true);
        currentTab = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_FIND:
                return new FindFragment();
            case TAB_MSG:
                return new MsgFragment();
            case TAB_MINE:
                return new MineFragment();
            // Any index outside 1 to 3, TAB_JOB included, gives JobFragment.
            default:
                return new JobFragment();
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void showUnread(int count) {
        // The text is always set, but only a count above zero shows the badge: 3 shows "3", while
        // 0 hides it.
        unreadTv.setText(String.valueOf(count));
        unreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void openPendingMessage() {
        if (pendingMessage == null) {
            return;
        }
        String type = pendingMessage.getMessageType();
        loger.i("Open message entry " + type);
        // Cleared before the next screen starts, so the same entry cannot open twice when both the
        // handler and a later intent reach this method.
        pendingMessage = null;
        showTab(TAB_MSG);
        Intent intent;
        // "ZX" and "QZ" open OnejobMessage titled ONE建议 or 投递进展, and "XT" opens
        // SystemverifyActivity titled 系统消息, each passing the type as messageType. "PL" opens
        // SocialDetailActivity and "YZ" opens SocialYZActivity, passing it as msgType. Any other
        // type, null included, opens SocialMessageActivity.
        if ("ZX".equals(type) || "QZ".equals(type) || "XT".equals(type)) {
            intent = new Intent(this, "XT".equals(type) ? SystemverifyActivity.class : OnejobMessage.class);
            intent.putExtra("messageType", type);
            intent.putExtra("messageName", "ZX".equals(type) ? "ONE建议" : "QZ".equals(type) ? "投递进展" : "系统消息");
        } else if ("PL".equals(type) || "YZ".equals(type)) {
            intent = new Intent(this, "PL".equals(type) ? SocialDetailActivity.class : SocialYZActivity.class);
            intent.putExtra("msgType", type);
            intent.putExtra("messageName", "PL".equals(type) ? "评论我的" : "验证消息");
        } else {
            intent = new Intent(this, SocialMessageActivity.class);
            intent.putExtra("messageName", "社交消息");
        }
        startActivity(intent);
    }

    public void onEventMainThread(MessageTranslate message) {
        // MessageTranslate types other than JUMP_TO_MY are ignored here.
        if (message.getType() == MessageTranslate.JUMP_TO_MY) {
            showTab(TAB_MINE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(serviceConnection);
        if (current == this) {
            current = null;
        }
    }
}
