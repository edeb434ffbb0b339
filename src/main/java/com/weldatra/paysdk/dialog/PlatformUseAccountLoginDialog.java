/*
 * Shows a username-and-password sign-in dialog that is prefilled from cached saved accounts and
 * passes the entered credentials to a caller's callback. Builder collects the listeners and
 * callback, creates the fragment with a Context, and adds it through a FragmentManager
 * transaction. When the system runs the lifecycle, onCreate settles the context and style,
 * onCreateView inflates the form and wires every button, and onStart sizes the window. accountList
 * is shared by the prefill step, the saved-account dropdown and its delete handler, and deleting
 * an entry rewrites the cached list so the change lasts. Validation in checkLogin must pass before
 * the login callback is called.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.adapter.PopupWindowAdapter;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlatformUseAccountLoginDialog extends DialogFragment implements OnFocusChangeListener,TextWatcher {

	private static final String TAG="PlatformUseAccountLoginDialog";
	TextView btnRegister;
	private EditText edtAccount, edtPassword;
	private TextView error_tips_tv;
    private Context mContext;
	ListPopupWindow listPopupWindow;
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private View.OnClickListener mRegisterClick,mQuickRegisterClick,mBackClick,mForgmentPwdClick;
    private View.OnFocusChangeListener mFocusChangeListener;
    private PlatformLoginCallback mLoginCallback;
    private ImageView show_account_list_iv;
    private CacheInfo mCache;
    ArrayList<String> accountList;
    public String tempAccount = "";
    public String tempPwd = "";

    /**
     * Used when the framework rebuilds the fragment; mContext stays null, and onCreate handles
     * that case.
     */
    public PlatformUseAccountLoginDialog() {
    }

    /**
     * Only this constructor gives the fragment a Context before onCreate; Builder.create uses it.
     */
    public PlatformUseAccountLoginDialog(Context context) {
        mContext=context;
    }

    
    
    /**
     * Collects the dialog's listeners so they can be handed to the fragment in one place; the
     * bundle passed as arguments is always empty.
     */
    public static class Builder{
        private Bundle mmBundle;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private PlatformLoginCallback mmLoginCallback;
        private OnClickListener mmRegisterClick,mmQuickRegisterClick,mmThirdLoginClick,
		        mmBackClick,mmForgmentPwdClick;
	    public Builder() {
	    	mmBundle=new Bundle();
		}
        
	    public Builder setDialogKeyListener(DialogInterface.OnKeyListener keyListener){
	    	mmDialogKeyListener=keyListener;
	    	return this;
	    }
	    
	    public Builder setLoginCallback(PlatformLoginCallback loginCallback){
	    	mmLoginCallback=loginCallback;
	    	return this;
	    }
	    
	    public Builder setRegisterClick(OnClickListener click){
	    	mmRegisterClick=click;
	    	return this;
	    }
	    
	    public Builder setQuickRegisterClick(OnClickListener click){
	    	mmQuickRegisterClick=click;
	    	return this;
	    }

	    public Builder setThirdLoginClick(OnClickListener click){
	    	mmThirdLoginClick=click;
	    	return this;
	    }

	    public Builder setBackClick(OnClickListener click) {
	    	mmBackClick=click;
	    	return this;
	    }
	    
	    public Builder setForgmentPwdClick(OnClickListener click){
	    	mmForgmentPwdClick=click;
	    	return this;
	    }
	    
	    /**
	     * Copies every collected listener onto a new dialog through its setters; the third-party
	     * login click is stored in the Builder but not passed on.
	     */
	    private PlatformUseAccountLoginDialog create(Context context){
	    	PlatformUseAccountLoginDialog dialog=new PlatformUseAccountLoginDialog(context);
	    	dialog.setArguments(mmBundle);
	    	dialog.setmDialogKeyListener(mmDialogKeyListener);
	    	dialog.setmLoginCallback(mmLoginCallback);
	    	dialog.setmForgmentPwdClick(mmForgmentPwdClick);
	    	dialog.setmRegisterClick(mmRegisterClick);
	    	dialog.setmQuickRegisterClick(mmQuickRegisterClick);
	    	dialog.setBackClick(mmBackClick);
	    	return dialog;
	    }
	    
	    /**
	     * Returns null and logs when the manager is null. commitAllowingStateLoss lets the add go
	     * through even after the activity has saved its state, at the cost of the transaction
	     * possibly not being restored.
	     */
	    public PlatformUseAccountLoginDialog show(Context context,FragmentManager man){
	    	if (man == null) {
                MCLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformUseAccountLoginDialog dialog=create(context);
            FragmentTransaction ft = man.beginTransaction();
            ft.add(dialog, TAG);
            ft.show(dialog);
            ft.commitAllowingStateLoss();
	    	return dialog;
	    }
    }

	/**
	 * Resource ids are looked up by name through MCHInflaterUtils, so mContext must already be set
	 * by onCreate.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, 
				"dialog_mch_platform_login"), container, false);
		edtAccount = (EditText) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_account"));
		edtPassword = (EditText) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_password"));
		show_account_list_iv = (ImageView) view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","show_account_list_iv"));
        accountList = new ArrayList<String>();
        mCache = CommonUtils.getAcache(mContext);
        // The cached value holds entries separated by ';', and each entry's fields are separated
        // by ','. For example, "abc123,pw,account;13800000000,pw" keeps only "abc123,pw,account".
        if (mCache != null && mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY) != null && !"".equals(mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY))) {
            String accountListStr = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
            String[] accounts = accountListStr.split(";");
            // 三段的只保留类型为account的，两段的排除手机号
            for (int i = 0; i< accounts.length; i++) {
            if (accounts[i].split(",").length == 3) {
                if (accounts[i].split(",")[2].equals("account")) {
                    accountList.add(accounts[i]);
                }
            }else if (accounts[i].split(",").length == 2) {
                if (!accounts[i].split(",")[0].matches("^1[0-9]{10}$")){
                    accountList.add(accounts[i]);
                }
            }
                // Logs the name of every cached entry, including ones that were filtered out.
                MCLog.i(TAG,"账户："+accounts[i].split(",")[0]);
            }
        }

        // The first kept entry fills the account field and its second field fills the password,
        // and the dropdown arrow is shown only when there is something to pick.
        if (accountList.size() > 0) {
            edtAccount.setText(accountList.get(0).split(",")[0]);
            edtPassword.setText(accountList.get(0).split(",")[1]);
            show_account_list_iv.setVisibility(View.VISIBLE);
        } else {
            show_account_list_iv.setVisibility(View.GONE);
        }

        show_account_list_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showListPopulWindow();
                show_account_list_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext,"pull_up"));
            }
        });

		// The cancel button does nothing unless a back listener was set; the dialog is dismissed
		// before the listener runs.
		view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_cancle"))
		.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if (mBackClick!=null) {
					dismissAllowingStateLoss();
					mBackClick.onClick(v);
				}
			}
		});

		view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_close_iv"))
				.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
				     // Closes the host activity through its static instance instead of dismissing
				     // only this dialog.
				     TransparencyActivity.instance.closeActivity();
					}
				});

		edtPassword = (EditText) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_password"));
		btnRegister = (TextView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "register_tv"));
		btnRegister.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// error_tips_tv is assigned a few lines later, which works because this listener
				// only runs on a click after the view is built.
				error_tips_tv.setText("");
				if (mRegisterClick!=null) {
					dismissAllowingStateLoss();
					mRegisterClick.onClick(v);
				}
			}
		});
		error_tips_tv = (TextView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "error_tips_tv"));

        TextView btnForgetPwd=(TextView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_forgment_pwd"));
        btnForgetPwd.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Saves the typed values before dismissing, so the caller can still read them from
				// tempAccount and tempPwd afterwards.
				tempAccount = edtAccount.getText().toString().trim();
				tempPwd =  edtPassword.getText().toString().trim();
				if (mForgmentPwdClick!=null) {
					dismissAllowingStateLoss();
					mForgmentPwdClick.onClick(v);
				}
			}
		});
        
        Button btnLogin = (Button) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_login"));
        btnLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog stays open after the credentials are handed off, so a caller can
				// report a failure through setErrorMsg.
				if(!checkLogin()){
                    return;
                }
				if (mLoginCallback!=null) {
					mLoginCallback.platformLogin(edtAccount.getText().toString().trim(), edtPassword.getText().toString().trim());
				}
			}
		});
        // Outside taps and the default back behaviour are disabled; back is handled by the key
        // listener below instead.
        this.setCancelable(false);
        // getDialog() is not null here because DialogFragment creates its dialog before it
        // inflates the view.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The key-down event is consumed without action, so one back press dismisses
                    // the dialog and notifies the listener only once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) return true;
                    dismissAllowingStateLoss();
                    if (mDialogKeyListener!=null) {
						mDialogKeyListener.onKey(dialog, keyCode, event);
					}
                    return true;
                }
                return false;
            }
        });

        // The logo is loaded from a saved URL only when one is stored; otherwise the layout's
        // default image stays.
        if(!TextUtils.isEmpty(PreSharedManager.getString("LOGO_IMG_URL", mContext))) {
            ImageView iv_logo = (ImageView) view.findViewById(MCHInflaterUtils.getControl(mContext, "mch_iv_log"));

            Glide.with(mContext).load(PreSharedManager.getString("LOGO_IMG_URL", mContext)).into(iv_logo);
        }
		return view;
	}

    /**
     * A new popup is built on each open, with the account field as its anchor and accountList as
     * its data.
     */
    private void showListPopulWindow() {
        if (accountList.size() == 0) {
            return;
        }
        final PopupWindowAdapter adapter=new PopupWindowAdapter(mContext,accountList);
        listPopupWindow = new ListPopupWindow(mContext);
        listPopupWindow.setAdapter(adapter);
        adapter.setOnAccountDeleteListener(new PopupWindowAdapter.OnAccountDeleteListener() {
            @Override
            public void onDeleteListener(int position) {
                // Rebuilds the cached string without the deleted entry. For example, "a,1;b,2;"
                // splits into "a,1" and "b,2" (split drops the trailing empty piece); deleting
                // "a,1" writes back "b,2;". When nothing is left, the key is removed.
                String accounts;
                List<String> accountList2 = new ArrayList<>();
                accounts = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY);
                String[] accountArray = accounts.split(";");
                for (int i =0; i<accountArray.length ; i++) {
                    accountList2.add(accountArray[i]);
                }
                for (int i = 0; i< accountList2.size(); i++) {
                    if (accountList.get(position).equals(accountList2.get(i))) {
                        accountList2.remove(i);
                    }
                }

                    if (accountList2.size() > 0 ) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i< accountList2.size(); i++) {
                            sb.append(accountList2.get(i)+";");
                        }
                        if (mCache != null) {
                            mCache.put(CommonUtils.ACCOUNT_LIST_KEY, sb.toString());
                        }
                    } else {
                        if (mCache != null) {
                            mCache.remove(CommonUtils.ACCOUNT_LIST_KEY);
                        }
                    }
                // The in-memory list is trimmed only after the cache has been updated, because the
                // matching above reads accountList.get(position).
                accountList.remove(position);
                // More than three entries cap the popup height at 400 pixels; three or fewer let
                // it wrap its content.
                if (accountList.size()>3) {
                    listPopupWindow.setHeight(400);
                } else {
                    listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                }

                // Once the last entry is deleted, the arrow is hidden and the popup is closed.
                if (accountList.size() <= 0) {
                    show_account_list_iv.setVisibility(View.GONE);
                    listPopupWindow.dismiss();
                }
            }
        });
        listPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(MCHInflaterUtils.getDrawable(mContext,"bg_solid_conners_white")));
        if (accountList.size()>3) {
            listPopupWindow.setHeight(400);
        } else {
            listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        }
        listPopupWindow.setAnchorView(edtAccount);//以账号输入框为基准弹出
        // A modal popup receives all touches, so a tap outside it dismisses the popup instead of
        // reaching the form.
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first filter returns null, which keeps each edit unchanged, so in effect
                    // only the 25-character limit applies once an entry has been picked.
                    edtAccount.setFilters(new InputFilter[]{ new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            return null;
                        }
                    },new InputFilter.LengthFilter(25)});
                // Fills both fields from the chosen entry's first two comma-separated fields.
                edtAccount.setText(accountList.get(position).split(",")[0]);
                edtPassword.setText(accountList.get(position).split(",")[1]);
                listPopupWindow.dismiss();// 取消弹窗
            }
        });
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the arrow icon and shows it again only when entries remain, whichever way
                // the popup was closed.
                show_account_list_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext,"pull_down"));
                if (accountList.size() > 0 ) {
                    show_account_list_iv.setVisibility(View.VISIBLE);
                } else {
                    show_account_list_iv.setVisibility(View.GONE);
                }
            }
        });
        listPopupWindow.show();
    }
	
	/**
	 * Works only after onCreateView has assigned error_tips_tv.
	 */
	public void setErrorMsg(String error){
		error_tips_tv.setText(error);
	}
	
	/**
	 * The checks run in order, and each writes a string resource into error_tips_tv and stops at
	 * the first failure: empty account, fewer than 6 characters, empty password, then the account
	 * must be 6–15 letters, digits or underscores. For example, "user-01" passes the length check
	 * but fails the pattern.
	 */
	public Boolean checkLogin(){
		String account = edtAccount.getText().toString().trim();
		String password =edtPassword.getText().toString().trim();
		if (com.weldatra.paysdk.utils.TextUtils.isEmpty(account)) {
			error_tips_tv.setText(MCHInflaterUtils.getIdByName(mContext, "string", "account_not_empty"));
			return false;
		}
		else if (account.trim().length()<6) {
			error_tips_tv.setText(MCHInflaterUtils.getIdByName(mContext, "string", "account_format_wrong"));
			return false;
		}else if(com.weldatra.paysdk.utils.TextUtils.isEmpty(password)){
			error_tips_tv.setText(MCHInflaterUtils.getIdByName(mContext, "string", "pwd_not_empty"));
			return false;
		}
		else{
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{6,15}$");
			Matcher matcher = pattern.matcher(account);
			if (!matcher.matches()) {
				error_tips_tv.setText(MCHInflaterUtils.getIdByName(mContext, "string", "pwd_format_wrong"));
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Builder.create uses these setters; click handlers read the fields when a click happens, so a
	 * null listener makes its button do nothing.
	 */
	public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
		this.mDialogKeyListener = mDialogKeyListener;
	}

	public void setmLoginCallback(PlatformLoginCallback mLoginCallback) {
		this.mLoginCallback = mLoginCallback;
	}

	public void setmForgmentPwdClick(OnClickListener mForgmentPwdClick) {
		this.mForgmentPwdClick = mForgmentPwdClick;
	}

	public void setmRegisterClick(OnClickListener mRegisterClick) {
		this.mRegisterClick = mRegisterClick;
	}

	public void setmQuickRegisterClick(OnClickListener mQuickRegisterClick) {
		this.mQuickRegisterClick = mQuickRegisterClick;
	}

	public void setmOnfocusChangeLinser(OnFocusChangeListener focusChangeListener){
		mFocusChangeListener  = focusChangeListener;
	}

	public void setBackClick(OnClickListener mBackClick) {
		this.mBackClick = mBackClick;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilt by the system (rotation, process restore) through the no-argument constructor: the
		// callers' callbacks are gone, so it closes; the login host shows the login dialog again.
		if (mContext == null) {
			mContext = getActivity();
			dismissAllowingStateLoss();
		}
		// The style is resolved by name, which needs mContext, so this step must come after the
		// fallback above.
		setStyle(DialogFragment.STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
	}

	@Override
	public void onStart() {
		// Sets the width before super.onStart(), which shows the dialog. Either way the width is
		// 88% of the shorter display side; a 1920×1080 landscape screen gives (int)(1080×0.88) =
		// 950 pixels, and the height wraps its content.
		Window window =getDialog().getWindow();
		WindowManager windowManager=window.getWindowManager();
		Point point=new Point();
		windowManager.getDefaultDisplay().getSize(point);
		if (point.x>=point.y) {
			window.getAttributes().width=(int) (point.y*0.88f);
			window.getAttributes().height=ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			window.getAttributes().width=(int) (point.x*0.88f);
			window.getAttributes().height=ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus on the account field is passed on, and only when a focus listener was
		// set.
		EditText editText=(EditText) v;
		if (v.getId()==(MCHInflaterUtils.getIdByName(mContext, "id",
				"edt_mc_platform_login_account"))
				&&!hasFocus) {

            if (mFocusChangeListener != null) {
				mFocusChangeListener.onFocusChange(v, hasFocus);
			}
		}
	}

	/**
	 * All three text-watcher callbacks are empty, so text changes have no side effects here.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}
