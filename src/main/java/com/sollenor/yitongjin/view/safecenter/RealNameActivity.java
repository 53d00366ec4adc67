/*
 * Collects a business-licence code and a guarantee type, then hands them with the session token to
 * HtmlPostActivity for the trust page. onCreate injects the annotated views first, because
 * initTitle, setListener and setContext all dereference those fields. Whatever way the web page
 * returns, this screen reports success to its caller and closes.
 */
package com.sollenor.yitongjin.view.safecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sollenor.yitongjin.R;
import com.sollenor.yitongjin.lib.ui.TitleView;
import com.sollenor.yitongjin.lib.ui.TitleView.OnLeftButtonClickListener;
import com.sollenor.yitongjin.view.BaseActivity;
import com.sollenor.yitongjin.view.HtmlPostActivity;
import com.sollenor.yitongjin.view.common.pager.MyDialog;

public class RealNameActivity extends BaseActivity {

    @ViewInject(R.id.title)
    private TitleView     mTitle;
    
    @ViewInject(R.id.busicode)
    private EditText et_busicode;
    
    @ViewInject(R.id.go_reg)
    private Button btn_submit;
    
    private String busicode;
    private String tokenid;
    
    @ViewInject(R.id.typegroup)
    private RadioGroup typegroup;
    
    /**
     * Stays "Y" until the radio group reports a change; the listener then stores "Y" only for
     * typeY and "N" for any other checked id, so only those two values reach the request.
     */
    private String type="Y" ;//担保类型:Y 或 N
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_realname);
        ViewUtils.inject(this);
        
        findViews();
        setListener();
        setContext();
    }
    
    private void findViews() {
        initTitle();
    }

    private void setContext() {
        // Read once at creation, so a token changed in the session later is not seen by this
        // screen.
        tokenid=this.getApplicationContext().getSession().get("tokenid");
        typegroup.setOnCheckedChangeListener(new  RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.typeY) {
					type = "Y";
				} else {
					type = "N";
				}
			}
		});
    }
    
    private void initTitle()
    {
        mTitle.setTitle(R.string.realname_title);
        mTitle.setTitleColor();
        mTitle.setLeftButton(R.id.back_btn, new OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                RealNameActivity.this.finish();
            }
        });
    }
    
    private void setListener()
    {
        btn_submit.setOnClickListener(submit);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Ignores requestCode, resultCode and data: any return from the web page, a cancel
    	// included, is passed up as RESULT_OK. SafeCenterActivity reloads user info on every
    	// result anyway.
    	this.setResult(Activity.RESULT_OK);
    	RealNameActivity.this.finish();
    }
    
    private OnClickListener submit=new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Trimming makes whitespace-only input count as empty and triggers the alert; "  123 "
            // is sent as "123".
            busicode=et_busicode.getText().toString().trim();
            if(busicode==null || "".equals(busicode))
                MyDialog.showAlertDialog(RealNameActivity.this, "请您输入营业执照！");
            else
            {
                Intent intent=new Intent(RealNameActivity.this,HtmlPostActivity.class);
                intent.putExtra("title", "实名认证");
                
                // Values are joined as typed: tokenid "abc", licence "123" and type "N" give
                // "userId=abc&busiCode=123&guarType=N".
                intent.putExtra("param", "userId="+tokenid+
                		"&busiCode="+busicode+
                		"&guarType="+type);
                intent.putExtra("url","https://www.p2p-lending.example/app/home/setTrust.html");
                startActivityForResult(intent,1);
            }
        }
    };
}
