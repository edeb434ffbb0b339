/*
 * Shows a phone-number and SMS-code login dialog and hands the user's choices back to the host
 * through the callbacks the nested Builder injects. Builder.show creates the fragment with a
 * Context, adds it to the FragmentManager and registers it as a watcher of the
 * TimeFactory.creator(1) countdown. Each tick arrives in updateSeconds and is posted to
 * secondsHandler, which locks the code button and shows the remaining seconds. Phone-like accounts
 * saved in the CacheInfo under ACCOUNT_LIST_KEY prefill the account field and feed a dropdown that
 * can delete entries and write the cache back. Inputs are checked before they reach
 * PlatformQuickLoginCallback, and dismissing the dialog unregisters it from the countdown.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.adapter.PopupWindowAdapter;
import com.weldatra.paysdk.callback.PlatformLoginCallback;
import com.weldatra.paysdk.callback.PlatformQuickLoginCallback;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.observer.SecondsWatcher;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.WebViewUtil;
import com.weldatra.paysdk.view.util.TimeFactory;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Plays two roles: it is the dialog's view and the SecondsWatcher that receives countdown ticks;
 * mContext must be set before onCreateView, either by the Context constructor or by onCreate.
 */
public class PlatformQuickLoginDialog extends DialogFragment implements OnFocusChangeListener, SecondsWatcher {
	private final static String TAG = "PlatformQuickLoginDialog";
	private Context mContext;
	private DialogInterface.OnKeyListener mDialogKeyListener;
	private EditText edtAccount;
	Button  btn_yzm;
	private EditText edt_mc_platform_login_yzm;
	CheckBox rules_cb;
	private OnFocusChangeListener mFocusChangeListener;
	/**
	 * Gate for the third-party login button: zero means a click may still pass; the first click
	 * stores the current time, which blocks later clicks.
	 */
	private long lastClickTime = 0;
	private TextView error_tips_tv;
	LinearLayout btnVisitorLogin;//体验游戏按钮
	LinearLayout ll_account_login;//账号登陆按钮

	private OnClickListener mmAccountLoginClick;

	/**
	 * 添加三方登陆按钮
	 */
	private OnClickListener mThirdLoginClick;

	/**
	 * 添加游客登陆按钮
	 */
	private OnClickListener mQuickRegisterClick;

	private PlatformQuickLoginCallback useCodeOrPwdLoginCallback;

	private OnClickListener mForgmentPwdClick;

	private LinearLayout ll_wxlogin;
	private ImageView logoImg;
	private View wx_weight_view;

	private Bitmap bitmap;

	private final static int LOAD_SUCCESS = 1;

	private final static int LOAD_FAIL = -1;
	


	private PlatformLoginCallback mLoginCallback;

	private CacheInfo mCache;

	/**
	 * Saved account entries kept after filtering, each still in its raw comma-separated form;
	 * field 0 is shown as the account text.
	 */
	ArrayList<String> accountList;

	ListPopupWindow listPopupWindow;

	private ImageView show_account_list_iv;


	
	public PlatformQuickLoginDialog() {
	
	}
	
	public PlatformQuickLoginDialog(Context ctx) {
		super();
		mContext = ctx;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset on every new view, so the third-party button works once per view that is built.
		lastClickTime = 0;
		View view = inflater.inflate(MCHInflaterUtils.getLayout(mContext, "dialog_mch_platform_phone_login"), container, false);
		getArguments();
		
		edtAccount = (EditText) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_account"));
		logoImg = (ImageView) view.findViewById(MCHInflaterUtils.getIdByName(mContext,"id","mch_iv_log"));
		edt_mc_platform_login_yzm =  (EditText) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_yzm"));
// 限制输入长度
		edtAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			// Runs after every edit, including setText calls, and puts the 11-character cap back
			// even after a saved account was written in under the 25-character cap.
			@Override
			public void afterTextChanged(Editable editable) {
				edtAccount.setFilters(new InputFilter[]{new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						return null;
					}
				},new InputFilter.LengthFilter(11)});
			}
		});
		show_account_list_iv = (ImageView) view.findViewById(MCHInflaterUtils.getIdByName(
				mContext, "id", "show_account_list_iv"));
		ImageView mImageView = (ImageView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "cancel_iv"));
		mImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon finishes the host TransparencyActivity through its static
				// instance rather than only dismissing this dialog.
				TransparencyActivity.instance.closeActivity();
			}
		});
		rules_cb = (CheckBox) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "rules_cb"));
		accountList = new ArrayList<String>();
		mCache = CommonUtils.getAcache(mContext);
		// The cache holds entries joined by ";" with fields joined by ","; a null or empty value
		// leaves accountList empty and hides the dropdown arrow.
		if (mCache != null && mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY) != null && !"".equals(mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY))) {
			String[] split = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY).split(";");
			for (int i = 0; i < split.length; i++) {
				//去除保存的非手机号账号
				if (split[i].split(",").length == 3) {
					// Three-field entries are kept only when the third field is "mobile" or
					// "phone_num"; "x,y,email" is dropped.
					if (split[i].split(",")[2].equals("mobile") || split[i].split(",")[2].equals("phone_num")) {
						accountList.add(split[i]);
					}
				} else if (split[i].split(",").length == 2) {
					// Two-field entries are kept only when field 0 is 1 followed by ten digits,
					// e.g. "13800138000,y" stays and "guest01,y" is dropped.
					String cellPhoneNumber = split[i].split(",")[0];
					boolean b = cellPhoneNumber.matches("^1[0-9]{10}$");
					if (b) {
						accountList.add(split[i]);
					}
				}
			}

		}
		if (accountList.size() > 0) {
			// The 25-character cap is set before setText so a saved account longer than 11
			// characters is written in uncut.
			edtAccount.setFilters(new InputFilter[]{new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					return null;
				}
			},new InputFilter.LengthFilter(25)});
			edtAccount.setText(accountList.get(0).split(",")[0]);
			// The first saved entry wins, and its second field rides along as the view's tag.
			edtAccount.setTag(accountList.get(0).split(",")[1]);
		}

		if (accountList.size() > 0) {
			show_account_list_iv.setVisibility(View.VISIBLE);
		} else {
			show_account_list_iv.setVisibility(View.GONE);
		}
		show_account_list_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow flips to pull_up while the list is open; the popup's dismiss listener
				// flips it back to pull_down.
				showListPopulWindow();
				show_account_list_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext,"pull_up"));
			}
		});

		
		btnVisitorLogin = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "ll_mc_platform_toquickregister"));
		btnVisitorLogin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mQuickRegisterClick != null)
					mQuickRegisterClick.onClick(v);
			}
		});
		ll_account_login = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "ll_account_login"));
		ll_account_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mmAccountLoginClick != null) {
					// The dialog is dismissed before the account-login handler runs, and nothing
					// happens at all when no handler was set.
					dismissAllowingStateLoss();
					mmAccountLoginClick.onClick(v);
				}
			}
		});
		error_tips_tv = (TextView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "error_tips_tv"));
		TextView txt_mc_agreement = (TextView) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "txt_mc_agreement"));
		String str = "同意《用户协议》";
		// SPANNABLE buffer type is needed so the ClickableSpan from addClickablePart stays
		// attached to the text.
		txt_mc_agreement.setText(addClickablePart(str), TextView.BufferType.SPANNABLE);
		txt_mc_agreement.setOnClickListener(readClick);
		Button btn_mc_platform_login = (Button) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_login"));
		//获取验证码
		btn_yzm = (Button)view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "btn_yzm"));
		// Validates the phone number the same way as the login button, then asks the callback to
		// send a code; useCodeOrPwdLoginCallback must have been set through the Builder.
		btn_yzm.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						String phoneNumber = edtAccount.getText().toString().trim();
						if (TextUtils.isEmpty(phoneNumber)) {
							error_tips_tv.setText("手机号不能为空");
							return;
						}
						// Accepts exactly 11 digits starting with 1: "13800138000" passes, while
						// "1380013800" (10 digits) and "23800138000" fail.
						boolean b = phoneNumber.matches("^1[0-9]{10}$");
						if (!b) {
							error_tips_tv.setText("手机号码格式不正确");
							return;
						}
						useCodeOrPwdLoginCallback.getSmsCode(phoneNumber);
					}
		});

		// Checks run in a fixed order and stop at the first failure: empty number, bad format,
		// empty code, then the unchecked agreement box; only its message is written to
		// error_tips_tv.
		btn_mc_platform_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNumber = edtAccount.getText().toString().trim();
				String yzmCode = edt_mc_platform_login_yzm.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNumber)) {
					error_tips_tv.setText("手机号不能为空");
					return;
				}
				boolean b = phoneNumber.matches("^1[0-9]{10}$");
				if (!b) {
					error_tips_tv.setText("手机号码格式不正确");
					return;
				}
				if(TextUtils.isEmpty(yzmCode)){
					error_tips_tv.setText("验证码不能为空");
					return;
				}
				if(!rules_cb.isChecked()) {
					error_tips_tv.setText("请阅读并同意用户协议!");
					return ;
				}
				// Only reached with a well-formed number, a non-empty code and the agreement
				// accepted.
				useCodeOrPwdLoginCallback.useCodeLogin(phoneNumber, yzmCode);
			}
		});
		
		OnClickListener thirdLoginClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With lastClickTime at 0 the click passes and sets a timestamp, so a quick double
				// tap starts the third-party login only once; mThirdLoginClick must be set before
				// the first tap.
				if(lastClickTime == 0){
					lastClickTime = System.currentTimeMillis();
					mThirdLoginClick.onClick(v);
				}
			}
		};
		wx_weight_view = view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "wx_weight_view"));
		ll_wxlogin = (LinearLayout) view.findViewById(MCHInflaterUtils.getIdByName(mContext, "id", "ll_wxlogin"));
		// The "wx" tag is what the shared third-party handler receives on the clicked view.
		ll_wxlogin.setTag("wx");
		ll_wxlogin.setOnClickListener(thirdLoginClick);
		
		// Outside touches cannot close the dialog; the back key is handled by the key listener
		// below instead.
		setCancelable(false);
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

		@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// The ACTION_DOWN event is swallowed so the dialog closes only once, on
					// ACTION_UP, and only then is the host's key listener told.
					if (event.getAction() != KeyEvent.ACTION_UP) return true;
					dismissAllowingStateLoss();
					if(mDialogKeyListener != null) {
						mDialogKeyListener.onKey(dialog, keyCode, event) ;
					}
					return true;
				}
				return false;
			}
		});

		// Loads a logo URL saved in preferences under LOGO_IMG_URL; setLogoImg can replace it
		// later.
		if (!android.text.TextUtils.isEmpty(PreSharedManager.getString("LOGO_IMG_URL",mContext))) {
			Glide.with(mContext).load(PreSharedManager.getString("LOGO_IMG_URL",mContext)).into(logoImg);
		}
		return view;
	}

	/**
	 * 设置带可点击部分的文字
	 */
	private SpannableStringBuilder addClickablePart(String source) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(source);

		// 设置部分文字点击事件
		int start = source.indexOf("《");
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				WebViewUtil.read(mContext, MCHConstant.getInstance().getUserAgreementUrl());
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Orange text without underline marks the agreement title as a link.
				ds.setColor(Color.parseColor("#FF8900"));
				// 去掉超链接的下划线
				ds.setUnderlineText(false);
			}
		};
		// The span starts at the "《" found by indexOf and covers six characters, which is "《用户协议》"
		// in the fixed string "同意《用户协议》" (indexes 2 to 8).
		ssb.setSpan(clickableSpan, start, start + 6, 0); // 设置点击事件
		return ssb;
	}

	/**
	 * Does nothing when the URL is empty or before onCreateView has bound logoImg.
	 */
	public void setLogoImg(String logoimg){
		if (!android.text.TextUtils.isEmpty(logoimg)) {
			if (logoImg != null) {
				Glide.with(mContext).load(logoimg).into(logoImg);
			}
		}
	}

	/**
	 * A tap on the whole agreement text, not only on the span, opens the agreement page.
	 */
	View.OnClickListener readClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			WebViewUtil.read(mContext, MCHConstant.getInstance().getUserAgreementUrl());
		}
	};

	/**
	 * Builds a fresh ListPopupWindow under the account field on every call; returns early when
	 * there are no saved accounts.
	 */
	private void showListPopulWindow() {
		if (accountList.size() == 0) {
			return;
		}
		PopupWindowAdapter mAdapter = new PopupWindowAdapter(mContext, accountList);
		listPopupWindow = new ListPopupWindow(mContext);
		//listpop需要一个适配器
		listPopupWindow.setAdapter(mAdapter);
		// Deleting re-reads the raw cache string, so entries filtered out of accountList are kept
		// when the list is written back.
		mAdapter.setOnAccountDeleteListener(new PopupWindowAdapter.OnAccountDeleteListener() {
			@Override
			public void onDeleteListener(int position) {
				List<String> accountBeans = new ArrayList<>();
				String[] split = mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY).split(";");
				for (int i = 0; i < split.length; i++) {
					accountBeans.add(split[i]);
				}
				for (int j = 0; j < accountBeans.size(); j++) {
					if (accountList.get(position).equals(accountBeans.get(j))) {
						accountBeans.remove(j);
					}
				}
				//将删除后的list保存到临时缓存
				if (accountBeans.size() > 0) {
					StringBuilder builder = new StringBuilder();
					for (int i = 0; i < accountBeans.size(); i++) {
						builder.append(accountBeans.get(i) + ";");
					}
					if (mCache != null) {
						mCache.put(CommonUtils.ACCOUNT_LIST_KEY, builder.toString());
					}
				} else {
					if (mCache != null) {
						mCache.remove(CommonUtils.ACCOUNT_LIST_KEY);
					}
				}
				// Removed from accountList only after the cache is rewritten, since the comparison
				// above needs the entry at position.
				accountList.remove(position);
				// Above three entries the popup is fixed at 400 pixels high; e.g. five entries
				// give 400, three give WRAP_CONTENT.
				if (accountList.size() > 3) {
					listPopupWindow.setHeight(400);
				} else {
					listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}

				// Deleting the last entry hides the arrow and closes the popup.
				if (accountList.size() <= 0) {
					show_account_list_iv.setVisibility(View.GONE);
					listPopupWindow.dismiss();
				}
			}
		});
		listPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(MCHInflaterUtils.getDrawable(mContext,"bg_solid_conners_white")));
		if(accountList.size() > 3){
			listPopupWindow.setHeight(400);
		} else {
			listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		//设置触发点，就是说在哪个控件下方弹出这个listpop
		listPopupWindow.setAnchorView(edtAccount);
		// Modal so a tap outside closes the popup instead of reaching the views below.
		listPopupWindow.setModal(true);
		listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The 25-character cap is needed again here because the text watcher set 11 after
				// the last edit.
				edtAccount.setFilters(new InputFilter[]{new InputFilter() {

					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						return null;
					}
				},new InputFilter.LengthFilter(25)});
				edtAccount.setText(accountList.get(position).split(",")[0]);
				listPopupWindow.dismiss();
			}
		});
		// Restores the arrow icon and shows it again only if saved accounts remain.
		listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				show_account_list_iv.setImageResource(MCHInflaterUtils.getDrawable(mContext, "pull_down"));
				if (accountList.size() > 0) {
					show_account_list_iv.setVisibility(View.VISIBLE);
				} else {
					show_account_list_iv.setVisibility(View.GONE);
				}
			}
		});
		listPopupWindow.show();
	}





	/**
	 * Writes to the inline tip and needs onCreateView to have run, since error_tips_tv is bound
	 * there.
	 */
	public void setErrorMsg(String msg){
		error_tips_tv.setText(msg);
	}
	
	/**
	 * Same 11-digit rule as the click handlers, but reports failures as toasts instead of the
	 * inline tip.
	 */
	private boolean checkPhone(String phone){
		if(TextUtils.isEmpty(phone)){
			ToastUtil.show(getActivity(), "请输入手机号");
			return false;
		} else if(!Pattern.compile("^1[0-9]{10}$").matcher(phone).matches()){
			ToastUtil.show(getActivity(), "手机号格式不正确");
			return false;
		}
		return true;
	}
	
	public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
		this.mDialogKeyListener = mDialogKeyListener;
	}
	
	public void setmLoginCallback(PlatformLoginCallback mLoginCallback) {
		this.mLoginCallback = mLoginCallback;
	}
	
	public void setmForgmentPwdClick(OnClickListener mForgmentPwdClick) {
		this.mForgmentPwdClick = mForgmentPwdClick;
	}
	
	public void setmQuickRegisterClick(OnClickListener mQuickRegisterClick) {
		this.mQuickRegisterClick = mQuickRegisterClick;
	}

	public void setThirdLoginClick(OnClickListener mThirdLoginClick) {
		this.mThirdLoginClick = mThirdLoginClick;
	}

    public void setAccountLoginClick(OnClickListener mmAccountLoginClick){this.mmAccountLoginClick=mmAccountLoginClick;}

	/**
	 * This callback receives both the request for an SMS code and the final code login.
	 */
	public void setUseCodeOrPwdNextClick(PlatformQuickLoginCallback useCodeOrPwdLoginCallback) {
		this.useCodeOrPwdLoginCallback = useCodeOrPwdLoginCallback;
	}


	/**
	 * Only wxShow takes effect: it shows or hides the wx row together with its wx_weight_view; the
	 * calls are skipped before onCreateView.
	 */
	public void setThirdLoginButtonShow(boolean dybShow, boolean qqShow, boolean wxShow,boolean phoneshow) {
		if (ll_wxlogin != null) {
			ll_wxlogin.setVisibility( wxShow ? View.VISIBLE : View.GONE);
		}
		if(wx_weight_view != null) {
			wx_weight_view.setVisibility(wxShow ? View.VISIBLE :View.GONE);
		}
	}
	
	public void setmOnfocusChangeLinser(OnFocusChangeListener focusChangeLinser) {
		this.mFocusChangeListener = focusChangeLinser;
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
		// The theme is looked up by name because resources are resolved through MCHInflaterUtils
		// rather than R.
		setStyle(STYLE_NO_FRAME, MCHInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
	}
	@Override
	public void onStart() {
		Window window = getDialog().getWindow();
		WindowManager wm = window.getWindowManager();
		Point displaySize = new Point();
		wm.getDefaultDisplay().getSize(displaySize);


		// Width is 88% of the shorter screen side in both orientations: 1920x1080 and 1080x1920
		// both give (int)(1080*0.88) = 950.
		if(displaySize.x >= displaySize.y) {
			window.getAttributes().width = (int) (displaySize.y * 0.88f);
			window.getAttributes().height = LayoutParams.WRAP_CONTENT;
		}else {
			window.getAttributes().width = (int) (displaySize.x*0.88f);
			window.getAttributes().height = LayoutParams.WRAP_CONTENT;
		}
		window.setGravity(Gravity.CENTER);
		super.onStart();
	}
	
	/**
	 * Collects callbacks before the fragment exists; the Bundle passed as arguments is always
	 * empty.
	 */
	public static class Builder {
		private Bundle mmBundle;
		private DialogInterface.OnKeyListener mmDialogKeyListener;
		private PlatformLoginCallback mmLoginCallback;
		private OnClickListener mmQuickRegisterClick;
		private OnClickListener mmForgmentPwdClick;
		private OnClickListener mmThirdLoginClick;
		private OnClickListener mmAccountLoginClick;
		private PlatformQuickLoginCallback mmUseCodeOrPwdLoginClick;

		public Builder() {
			mmBundle = new Bundle();
		}

		public Builder setDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
			this.mmDialogKeyListener = mDialogKeyListener;
			return this;
		}
		
		public Builder setLoginCallback(PlatformLoginCallback loginCallback) {
			this.mmLoginCallback = loginCallback;
			return this;
		}

        public Builder setAccountLoginClick(OnClickListener AccountLoginClick){
            this.mmAccountLoginClick = AccountLoginClick;
            return this;
        }

		public Builder setQuickRegisterClick(OnClickListener quickRegisterClick) {
			this.mmQuickRegisterClick = quickRegisterClick;
			return this;
		}
		/**
		 * 添加三方登陆
		 * */
		public Builder setThirdLoginClick(OnClickListener ThirdLoginClick) {
			this.mmThirdLoginClick = ThirdLoginClick;
			return this;
		}

		public Builder setUseCodeOrPwdNextClick(PlatformQuickLoginCallback useCodeOrPwdLoginClick) {
			this.mmUseCodeOrPwdLoginClick = useCodeOrPwdLoginClick;
			return this;
		}
		
		public Builder setForgmentPwdClick(OnClickListener forgmentPwdClick) {
			this.mmForgmentPwdClick = forgmentPwdClick;
			return this;
		}
		
		/**
		 * Uses the Context constructor so mContext is set at once, then copies every stored
		 * callback onto the new dialog.
		 */
		private PlatformQuickLoginDialog create(Context ctx) {
			PlatformQuickLoginDialog mDialog = new PlatformQuickLoginDialog(ctx);
			mDialog.setArguments(mmBundle);
			mDialog.setmDialogKeyListener(mmDialogKeyListener);
			mDialog.setmLoginCallback(mmLoginCallback);
			mDialog.setmForgmentPwdClick(mmForgmentPwdClick);
			mDialog.setmQuickRegisterClick(mmQuickRegisterClick);
			mDialog.setThirdLoginClick(mmThirdLoginClick);
            mDialog.setAccountLoginClick(mmAccountLoginClick);
			mDialog.setUseCodeOrPwdNextClick(mmUseCodeOrPwdLoginClick);
			return mDialog;
		}
		
		/**
		 * A null FragmentManager is logged and yields null, so callers must check the result.
		 */
		public PlatformQuickLoginDialog show(Context ctx, FragmentManager fm) {
			if(fm == null) {
				MCLog.e(TAG, "show error : fragment manager is null.");
				return null;
			}
			PlatformQuickLoginDialog mDialog = create(ctx);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(mDialog, TAG);
			ft.show(mDialog);
			// Registered before commit so ticks can reach the dialog as soon as it is added;
			// dismissAllowingStateLoss and stopTimeFactory remove it.
			TimeFactory.creator(1).getTimeChange().addWatcher(mDialog);
			// commitAllowingStateLoss lets the dialog be added even after the host saved its
			// state.
			ft.commitAllowingStateLoss();
			return mDialog;
		}
	}
	
    /**
     * A tick of "0" re-enables the code button and restores its label; any other value disables it
     * and shows the value as the label.
     */
    Handler secondsHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		if(btn_yzm != null) {
    			String seconds = (String) msg.obj;
    			if("0".equals(seconds)){
    				btn_yzm.setEnabled(true);
    				btn_yzm.setText("获取验证码");
    			}else if(!"0".equals(seconds)){
    				btn_yzm.setEnabled(false);
    				btn_yzm.setText(seconds);
    			}
    		}
    	};
    };

	private HttpURLConnection conn;
    
    
    /**
     * Ticks may come from another thread, so the value is posted to secondsHandler, which runs on
     * the looper of the thread that built this fragment.
     */
    @Override
    public void updateSeconds(String seconds) {
    	Message msg = new Message();
    	msg.what = 0;
    	msg.obj = seconds;
    	secondsHandler.sendMessage(msg);
    }

    /**
     * Unlocks the code button at once without touching the countdown or the watcher registration.
     */
    public void reSendValidateCode(){
    	if(btn_yzm!=null){
			btn_yzm.setEnabled(true);
			btn_yzm.setText("获取验证码");
		}
	}
    
    /**
     * Resets the button, unregisters this dialog, then cancels the countdown itself.
     */
    public void stopTimeFactory() {
		if(btn_yzm!=null){
			btn_yzm.setEnabled(true);
			btn_yzm.setText("获取验证码");
		}
    	TimeFactory.creator(1).getTimeChange().removeWatcher(this);
    	TimeFactory.creator(1).cancel();
    }
	/**
	 * Every dismissal path goes through here, so the shared countdown stops calling this dialog
	 * once it closes.
	 */
	@Override
	public void dismissAllowingStateLoss() {
		TimeFactory.creator(1).getTimeChange().removeWatcher(this);
		super.dismissAllowingStateLoss();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast assumes the listener is attached to EditText views only.
		EditText editText = (EditText) v;
		int id = v.getId();
		int eId = MCHInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_login_account");
		// Only loss of focus on the account field is forwarded, and only when a focus listener was
		// set.
		if( id == eId && (!hasFocus) && mFocusChangeListener != null) {
			mFocusChangeListener.onFocusChange(v, hasFocus);
		}
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

	}

}
