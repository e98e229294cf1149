/*
 * Sends a feedback text and an optional contact to the server. The submit button trims the text
 * and refuses an empty one; otherwise saveIdear posts both fields. A successful answer thanks the
 * user and closes the screen, and a failed one shows the server's message.
 */
package net.fennelor.app.onejob.my.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import net.fennelor.app.onejob.R;
import net.fennelor.app.onejob.activity.BaseFragmentActivity;
import net.fennelor.app.onejob.bean.BaseBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.util.HttpClientUtil;
import net.fennelor.app.onejob.util.InnerResponseHandler;

/**
 * 意见反馈: the user's text (and an optional contact) is sent to SAVE_IDEAR (my7.json).
 */
public class IdearReturnActivity extends BaseFragmentActivity {

    private TextView tvTitle;
    private EditText contentEt;
    private EditText contactEt;
    private Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idear_return);
        initView();
        init();
        initListener();
    }

    /**
     * Left empty because the screen reads nothing from its Intent.
     */
    @Override
    public void init() {
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("意见反馈");
        contentEt = (EditText) findViewById(R.id.idear_content_et);
        contactEt = (EditText) findViewById(R.id.idear_contact_et);
        submitBtn = (Button) findViewById(R.id.idear_submit_btn);
    }

    @Override
    public void initListener() {
        findViewById(R.id.leftContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty and triggers the prompt
                // rather than a post.
                String content = contentEt.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(IdearReturnActivity.this, "请输入您的意见", Toast.LENGTH_SHORT).show();
                } else {
                    // The contact is trimmed as well and sent even when it is empty.
                    saveIdear(content, contactEt.getText().toString().trim());
                }
            }
        });
    }

    private void saveIdear(String content, String contact) {
        RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("contact", contact);
        HttpClientUtil.post(this, ApiConstant.SAVE_IDEAR, params, new InnerResponseHandler() {
            @Override
            public void onSuccess(BaseBean basebean) {
                // success 1 closes the screen; any other value keeps the text typed so the user
                // can resend it.
                if (basebean.getSuccess() == 1) {
                    Toast.makeText(IdearReturnActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(IdearReturnActivity.this, basebean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
