/*
 * Signs a user in with a username and password, and binds the phone when the server asks for it.
 * The login button and bindLogin build a request map whose "type" is 8 for login or 19 for bind.
 * onDataLoaded reads that type back, calls cunnarLogin with loginMode or bindMode and stores the
 * reply in loginResult. onHandleMessage then checks the reply: it shows a dialog for the
 * bind-related error codes, shows a message for other failures, or saves the account to the
 * session and finishes with RESULT_OK.
 */
package com.veldafen.random.capture;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.veldafen.random.data.SiteClient;
import com.veldafen.random.entity.CunnarLoginResult;
import com.veldafen.random.entity.ErrorResult;
import com.veldafen.random.util.Credentials;
import com.veldafen.random.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class CunnarLoginActivity extends BaseActivity {
	
	EditText usernameInput;
	EditText passwordInput;
	private Button loginButton;
	private SiteClient repository;
	private Map<String,Object> loginResult;
	/**
	 * Mode strings sent to cunnarLogin: "0" for plain login and "1" for binding the phone.
	 */
	private String loginMode = "0";
	private String bindMode = "1";

	static boolean cancelTouch(MotionEvent event) {
		// The event is turned into a cancel and false is returned, so the touch is still passed on
		// as a cancelled gesture.
		event.setAction(MotionEvent.ACTION_CANCEL);
		return false;
	}

	//绑定手机并登陆
	static void bindLogin(CunnarLoginActivity activity) {
		String username = activity.usernameInput.getText().toString().trim();
		String password = activity.passwordInput.getText().toString().trim();
		
		if (Utility.isEmpty(username)) {
			activity.showMessage(activity.getString(R.string.username_empty));
		} else if (Utility.isEmpty(password)) {
			activity.showMessage(activity.getString(R.string.pwd_empty));
		} else {
			Map<String,Object> data = new HashMap<String,Object>();
			// Type 19 selects bindMode in onDataLoaded and the bind branch of onHandleMessage.
			data.put("type", 19);
			data.put("username", username);
			data.put("pwd", password);
			activity.loadData(data);
		}
	}
	
	@Override
	protected final void initTitleBar() {
		
		super.initTitleBar();
		
		this.titleView.setText(getString(R.string.cunnar_login_title));
		
		this.usernameInput = (EditText)this.findViewById(R.id.user_name);
    	this.passwordInput = (EditText)this.findViewById(R.id.user_pwd);
    	loginButton = (Button)findViewById(R.id.login_btn);
    	loginButton.setOnClickListener(this);
    	
		this.usernameInput.setOnTouchListener(new CunnarLoginTouchListener(this));
	}
	
	@Override
	protected final void onHandleMessage(int message) {
		super.onHandleMessage(message);
		//绑定或登陆
		if (message == 8 || message == 19) {
		
			// Stays true unless one of the two bind-related error codes is seen; only then is the
			// session updated and the activity closed.
			boolean bindOk = true;
			
			if (loginResult != null) {
				// "state" is unboxed directly, so the reply map must contain a Boolean under it
				// whenever loginResult is not null.
				if ((Boolean)loginResult.get("state")) {
					
					CunnarLoginResult userInfo = (CunnarLoginResult) loginResult.get("result");
					if (userInfo != null) {
	
		    			String errorCode = userInfo.getPartner_error_code();
		    			//是否有错误
						if (!Utility.isEmpty(errorCode)) {
							//需要绑定手机
							if (errorCode.equals("1009")) {
								bindOk = false;
				        		
								// The isFinishing check avoids showing a dialog on an activity
								// that is closing.
								if (!isFinishing()) {
									new AlertDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.bind_imsi_prompt)
						        		.setPositiveButton(R.string.cancel, new CunnarLoginCancelListener(this)).
						        		setNegativeButton(R.string.bind_phone, new CunnarLoginConfirmListener(this)).show();
								}
							//已绑定其他手机
							} else if (errorCode.equals("1010")) {
								bindOk = false;
								
								if (!isFinishing()) {
									new AlertDialog.Builder(this).setTitle(R.string.login_fail).setMessage(R.string.bind_other_imsi_prompt)
								.setPositiveButton(R.string.ok, new CunnarLoginDismissListener(this)).show();
								}
							}
						}
						
						if (bindOk) {
							
					        userSession.setSuccess(true);
					        userSession.setCunnarLogin(true);
					        
				    		// The partner user name returned by the server becomes both the phone
				    		// account and the main account, each with an empty password.
				    		String pinNumber = userInfo.getPartner_user_name();
				    		//设置新帐号
							userSession.setPhoneAccount(new Credentials(pinNumber, ""));
							userSession.setAccount(new Credentials(pinNumber, ""));
				    		setResult(RESULT_OK, new Intent());
				    		finish();
						}
	    			} else {
	    				showMessage(this.getString(R.string.login_fail));
					}
				} else {
					// On failure the map is expected to hold an ErrorResult under "error" with a
					// non-null code.
					ErrorResult errorInfo = (ErrorResult)this.loginResult.get("error");
					String errorCode = errorInfo.getError_code();
					//用户名密码错误
					if (errorCode.equals("1001") || errorCode.equals("1002") || errorCode.equals("1003")) {
						showMessage(getString(R.string.pwd_input_error));
					} else {
						this.showMessage(errorInfo.getError());
					}
				}
			} else {
				 // A null reply means cunnarLogin returned nothing; the message depends on whether
				 // it was a login (8) or a bind (19).
				 if (message == 8) {
					 showMessage(this.getString(R.string.login_fail));
				 } else {
					 showMessage(this.getString(R.string.bind_fail));
				 }
			}
		}
	}
	
	@Override
	protected final void onDataLoaded(Map<String, Object> data) {
		super.onDataLoaded(data);
		String username  = (String)data.get("username");
		String pwd = (String)data.get("pwd");
		// The value is unboxed, so every map passed to loadData must set "type" as an Integer.
		int type  = (Integer)data.get("type");
		//登陆
		if (type == 8) {
			loginResult = this.repository.cunnarLogin(username, pwd, loginMode);
		//绑定手机
		} else if (type == 19) {
			loginResult = this.repository.cunnarLogin(username, pwd, bindMode);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		//登陆
		case R.id.login_btn:
			String username = usernameInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			
			if (Utility.isEmpty(username)) {
				showMessage(this.getString(R.string.username_empty));
			} else if (Utility.isEmpty(password)) {
				showMessage(this.getString(R.string.pwd_empty));
			} else {
				Map<String,Object> data = new HashMap<String,Object>();
    			data.put("type", 8);
    			data.put("username", username);
    			data.put("pwd", password);
    			this.loadData(data);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cunnar_login);
        
        this.repository = SiteClient.getInstance(this);
        
        initTitleBar();
	}
}
