package net.fennelor.app.onejob.common.classes;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    String countingMsg;//计时时间内显示的信息
    String finishMsg;//计时结束后显示的信息
    TextView txt;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param txt               The view showing the countdown.
     * @param countingMsg       Text shown before the remaining seconds while counting.
     * @param finishMsg         Text shown when the countdown is done.
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView txt, String countingMsg, String finishMsg) {
        super(millisInFuture, countDownInterval);
        this.txt = txt;
        this.countingMsg = countingMsg;
        this.finishMsg = finishMsg;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        txt.setEnabled(false);
        txt.setClickable(false);
        txt.setText(countingMsg + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        txt.setText(finishMsg);
        txt.setClickable(true);
        txt.setEnabled(true);
    }
}
