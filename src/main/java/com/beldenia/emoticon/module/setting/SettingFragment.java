/*
 * Shows the user's profile header and three tabs of content (saved emoticon groups and saved
 * templates from the local database, and made images from a directory), all in one list. Above the
 * list, a preview header lets the user share the chosen item to QQ or Weixin, open it in the DIY
 * tab, or save it as a favorite. The fragment also runs QQ and Weixin login against AVUser,
 * refreshes the header, syncs cloud data and links the stored push token to the user. The static
 * _instance, set in onActivityCreated, is how the static helpers reach the fragment, so they
 * depend on that step having run. currentIndex records the selected tab, and refresh re-selects it
 * by simulating a click.
 */
package com.beldenia.emoticon.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.AVUser.AVThirdPartyUserAuth;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.bumptech.glide.Glide;
import com.missu.Tool.ImageOption;
import com.missu.Tool.PopWindowsHelp;
import com.missu.base.common.ThirdPartLogin;
import com.missu.base.common.UserCenter.ILeacnCloudAsynListener;
import com.missu.base.common.WxEventListener;
import com.missu.base.db.CommDao;
import com.missu.base.error.ErrorServer;
import com.missu.base.listener.ILoginListener;
import com.missu.base.util.RhythmUtil;
import com.missu.base.util.ToastTool;
import com.missu.base.view.MyProgressDialog;
import com.missu.forum.model.PushModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldenia.emoticon.EmotionAppContext;
import com.beldenia.emoticon.MainActivity;
import com.beldenia.emoticon.R;
import com.beldenia.emoticon.base.BaseActivity;
import com.beldenia.emoticon.common.EmoticonUserCenter;
import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.diy.DiyMainFragment;
import com.beldenia.emoticon.module.diy.gif.GifFactory;
import com.beldenia.emoticon.module.diy.model.TemplateModel;
import com.beldenia.emoticon.module.setting.adapter.SettingEmoticonAdapter;
import com.beldenia.emoticon.tool.EmoticonLocalDataHelp;
import com.beldenia.emoticon.tool.SystemShareHelp;

import java.io.File;
import java.util.List;

/**
 * Handles every click itself through onClick, telling the buttons apart by object identity.
 */
public class SettingFragment extends Fragment implements OnClickListener {

	/**
	 * Tab indices stored in currentIndex and passed to the adapter as its display mode.
	 */
	public static final int INDEX_GROUP = 0;
	public static final int INDEX_TEMPLATE = 1;
	public static final int INDEX_MADE = 2;

	private ListView listView;
	private TextView saved;
	private TextView template;
	private TextView made;
	private SettingEmoticonAdapter adapter;

	private View header;
	private ImageView headerImg;
	/**
	 * Starts at INDEX_GROUP, so the first refresh selects the saved-groups tab.
	 */
	private int currentIndex = 0;

	private View sendToQQ;
	private View sendToWeixin;
	private View diy;
	/**
	 * The last instance that reached onActivityCreated; null before that, and the static helpers
	 * below dereference it.
	 */
	private static SettingFragment _instance;

	private ImageView user_icon;
	private TextView username;
	private TextView loginBtn;
	private TextView tip;
	/**
	 * Created lazily by showProgressDialog and then reused for every later message.
	 */
	private MyProgressDialog proDialog = null;

	/**
	 * Returns null until onActivityCreated has run.
	 */
	public static SettingFragment getInstance() {
		return _instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_setting, container,
				false);
	}

	/**
	 * _instance is set first so callbacks can reach it; views are found before initData and
	 * bindListener use them, and refresh goes last because it clicks a tab button whose listener
	 * must already be bound.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		_instance = this;
		BaseActivity.setColor(getActivity(), getView());
		initView();
		initData();
		bindListener();
		updateUserStatus();
		refresh();
		FeedbackAgent fb = new FeedbackAgent(getActivity());
		fb.sync();
	}

	private ImageView iconSetting;

	private ImageView headerSave;

	/**
	 * The preview widgets are looked up inside header rather than the root view, so they belong to
	 * the header block that the tabs show and hide.
	 */
	private void initView() {
		iconSetting = getView().findViewById(R.id.icon_setting);
		header = getView().findViewById(R.id.header);
		loginBtn = getView().findViewById(R.id.login);
		tip = getView().findViewById(R.id.tip);
		user_icon = getView().findViewById(R.id.user_icon);
		saved = getView().findViewById(R.id.save);
		template = getView().findViewById(R.id.template);
		made = getView().findViewById(R.id.make);
		username = getView().findViewById(R.id.username);
		listView = getView().findViewById(R.id.list);
		headerImg = header.findViewById(R.id.img);
		sendToQQ = header.findViewById(R.id.sendToQQ);
		sendToWeixin = header.findViewById(R.id.sendToWeixin);
		diy = header.findViewById(R.id.diy);
		// The header offers DIY and hides download here; the made tab later hides DIY again.
		diy.setVisibility(View.VISIBLE);
		header.findViewById(R.id.download).setVisibility(View.GONE);
		headerSave = header.findViewById(R.id.save);
	}

	private void initData() {
		// The header stays hidden until the template or made tab is selected.
		header.setVisibility(View.GONE);
		adapter = new SettingEmoticonAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Set by chooseTemplate and read by the share, DIY and save buttons; it stays null until a
	 * template has been chosen.
	 */
	protected TemplateModel choosedTemplate;

	private void bindListener() {
		iconSetting.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		saved.setOnClickListener(this);
		template.setOnClickListener(this);
		made.setOnClickListener(this);
		sendToQQ.setOnClickListener(this);
		sendToWeixin.setOnClickListener(this);
		diy.setOnClickListener(this);
		headerSave.setOnClickListener(this);
	}

	/**
	 * Reuses onClick through performClick, so the list reload, tab styling and empty check all
	 * follow a single path; the default branch does nothing when currentIndex holds another value.
	 */
	public void refresh() {
		switch (currentIndex) {
		case INDEX_GROUP:
			saved.performClick();
			break;
		case INDEX_TEMPLATE:
			template.performClick();
			break;
		case INDEX_MADE:
			made.performClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iconSetting) {
			Intent intent = new Intent(getActivity(), SettingMoreActivity.class);
			getActivity().startActivity(intent);
		} else if (v == loginBtn) {
			SettingFragment.popLoginDialog(getActivity(), null);
		} else if (v == saved) {
			header.setVisibility(View.GONE);
			saved.setTextColor(Color.WHITE);
			saved.setBackgroundResource(R.drawable.bg_black_round);
			template.setBackgroundColor(Color.TRANSPARENT);
			template.setTextColor(getResources().getColor(
					R.color.font_color_black));
			made.setBackgroundColor(Color.TRANSPARENT);
			made.setTextColor(getResources().getColor(R.color.font_color_black));
			currentIndex = INDEX_GROUP;
			List emoticonGroups = CommDao
					.queryAll(EmoticonGroupModel.class);
			adapter.addList(emoticonGroups, currentIndex);
			adapter.notifyDataSetChanged();
			showEmpty();
		} else if (v == template) {
			header.setVisibility(View.VISIBLE);
			saved.setBackgroundColor(Color.TRANSPARENT);
			saved.setTextColor(getResources().getColor(R.color.font_color_black));
			template.setTextColor(Color.WHITE);
			template.setBackgroundResource(R.drawable.bg_black_round);
			made.setBackgroundColor(Color.TRANSPARENT);
			made.setTextColor(getResources().getColor(R.color.font_color_black));
			diy.setVisibility(View.VISIBLE);
			headerSave.setVisibility(View.VISIBLE);
			currentIndex = INDEX_TEMPLATE;
			List emoticonGroups = CommDao.queryAll(TemplateModel.class);
			adapter.addList(emoticonGroups, currentIndex);
			adapter.notifyDataSetChanged();
			showEmpty();
		} else if (v == made) {
			header.setVisibility(View.VISIBLE);
			saved.setBackgroundColor(Color.TRANSPARENT);
			saved.setTextColor(getResources().getColor(R.color.font_color_black));
			template.setBackgroundColor(Color.TRANSPARENT);
			template.setTextColor(getResources().getColor(R.color.font_color_black));
			made.setTextColor(Color.WHITE);
			made.setBackgroundResource(R.drawable.bg_black_round);
			diy.setVisibility(View.INVISIBLE);
			headerSave.setVisibility(View.INVISIBLE);
			currentIndex = INDEX_MADE;
			// listFiles returns null when the path is not a readable directory, and that null is
			// passed to addFiles as it is.
			File[] files = new File(GifFactory.PIC_PATH).listFiles();
			adapter.addFiles(files);
			adapter.notifyDataSetChanged();
			showEmpty();
		} else if (v == sendToQQ) {
			// In the made tab the share uses the file path set by chooseFile; in the other tabs it
			// uses the preview of the chosen template.
			if (currentIndex == INDEX_MADE) {
				SystemShareHelp.shareImageToQQ(getActivity(), fileUrl);
			} else {
				SystemShareHelp.shareImageToQQ(getActivity(),
						choosedTemplate.preview);
			}

		} else if (v == sendToWeixin) {
			if (currentIndex == INDEX_MADE) {
				SystemShareHelp.shareImageToWeixin(getActivity(), fileUrl);
			} else {
				SystemShareHelp.shareImageToWeixin(getActivity(),
						choosedTemplate.preview);
			}
		} else if (v == diy) {
			// Hands the template to the DIY screen, then switches the main activity to tab 1.
			DiyMainFragment.refreshTemplateModel(choosedTemplate);
			MainActivity.chooseTab(1);
		} else if (v == headerSave) {
			EmoticonLocalDataHelp.saveToFavarite(choosedTemplate, headerSave);
		}
	}

	/**
	 * When the list is empty the header is hidden too, so a stale preview never sits above the
	 * no-data view.
	 */
	private void showEmpty() {
		if (adapter.getCount() == 0) {
			header.setVisibility(View.GONE);
			getView().findViewById(R.id.layout_nodata).setVisibility(
					View.VISIBLE);
		} else {
			getView().findViewById(R.id.layout_nodata).setVisibility(View.GONE);
		}
	}

	/**
	 * 登录对话框
	 * 
	 * @param activity
	 *            依赖Activity
	 */
	public static void popLoginDialog(final Activity activity,
			final ILoginListener listener) {
		// The dialog is shown before its content is set; window gravity and width are applied
		// after that, and setContentView comes last. The listener may be null and is passed on
		// unchanged.
		final Dialog dialog = new Dialog(activity, R.style.FullHeightDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.view_dialog_login, null);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.toplayout);
		LinearLayout layoutQQ = view.findViewById(R.id.layoutQQ);
		layoutQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login runs through _instance, not the given activity, so it is skipped when no
				// fragment instance exists; the dialog is dismissed in either case.
				if (_instance != null) {
					_instance.loginForQQ(activity, listener);
				}
				dialog.dismiss();
			}
		});
		LinearLayout layoutWechat = (LinearLayout) view
				.findViewById(R.id.layoutWechat);
		layoutWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_instance != null) {
					_instance.loginForWeixin(activity, listener);
				}
				dialog.dismiss();
			}
		});
		// Taps on the dialog's root view outside the option rows close it.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Bottom gravity with MATCH_PARENT width makes the dialog a full-width sheet at the bottom
		// of the screen.
		PopWindowsHelp.doRebound(layout);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.BOTTOM; // 这句设置控件所在的位置
		wl.width = LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl); // 这句设置立即生效
		dialog.setContentView(view);
	}

	/**
	 * Two steps: the third-party login reports an error code, where 0 means success, and its
	 * stored token, expiry and openid are then used to sign in to AVUser with the platform key
	 * "qq".
	 */
	public void loginForQQ(final Activity activity,
			final ILoginListener listener) {
		ThirdPartLogin.loginAsQQ(new WxEventListener() {

			@Override
			public void loginResponse(int error, String errMsg) {
				if (error == 0) {
					// Uses _instance rather than this, so the progress dialog belongs to the
					// registered fragment.
					_instance.showProgressDialog("正在登录...");
					AVUser.loginWithAuthData(new AVThirdPartyUserAuth(
							RhythmUtil.getValue("qq_token"), RhythmUtil
									.getValue("qq_expires"), "qq", RhythmUtil
									.getValue("qq_openid")),
							new LogInCallback<AVUser>() {
								@Override
								public void done(AVUser userObj, AVException e) {
									// The dialog is closed before the result is checked, so it
									// closes on both success and failure.
									_instance.closeProgressDialog();
									if (e == null) {
										// State changes run on the UI thread: mark the user logged
										// in, redraw the header, upload user info (the header is
										// redrawn again when that save ends), download cloud data,
										// then report code 0 to the listener.
										EmotionAppContext
												.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														EmoticonUserCenter
																.getInstance()
																.setLoginSucess(
																		"qq");
														updateUserStatus();
														EmoticonUserCenter
																.getInstance()
																.upLoadUserinfo(
																		"_bill",
																		new SaveCallback() {

																			@Override
																			public void done(
																					AVException e) {
																				updateUserStatus();
																			}
																		});
														asynCloudData();
														if (listener != null) {
															listener.onLogin(
																	"qq", 0);
														}
													}
												});
										// Runs alongside the UI work: if a push token is stored,
										// it finds one matching PushModel row and stores the
										// current user on it, ignoring the outcome of the save.
										String pushToken = RhythmUtil
												.getValue("push_token");
										if (!TextUtils.isEmpty(pushToken)) {
											AVQuery<AVObject> query = new AVQuery<AVObject>(
													PushModel.class
															.getSimpleName());
											query.whereEqualTo("token",
													pushToken);
											query.limit(1);
											query.findInBackground(new FindCallback<AVObject>() {
												@Override
												public void done(
														List<AVObject> list,
														AVException e) {
													if (e == null
															&& list != null
															&& list.size() > 0) {
														AVObject object = list
																.get(0);
														object.put(
																"user",
																AVUser.getCurrentUser());
														object.saveInBackground(new SaveCallback() {
															@Override
															public void done(
																	AVException e) {
															}
														});
													}
												}
											});
										}
									} else {
										// A failed cloud sign-in is logged with the fixed code
										// 100000001 and the SDK message, then shown in a toast.
										ErrorServer.saveLoginError("qq",
												100000001, e.getMessage());
										ToastTool.showToast("QQ登录失败，原因："
												+ e.getMessage());
									}
								}
							});
				} else {
					// A failed third-party step reports -1 to the listener and logs the provider's
					// own code and message.
					if (listener != null) {
						listener.onLogin("qq", -1);
					}
					ErrorServer.saveLoginError("qq", error, errMsg);
					ToastTool.showToast("QQ登录失败,错误码：" + error + ",错误信息："
							+ errMsg);
				}
			}
		}, (Activity) getContext());
	}

	/**
	 * Same flow as loginForQQ, using platform key "weixin" and its own stored token, expiry and
	 * openid. Here the whole cloud sign-in is first posted to the UI thread, because the progress
	 * dialog is shown from inside the callback.
	 */
	public void loginForWeixin(final Activity activity,
			final ILoginListener listener) {
		ThirdPartLogin.loginAsWechat(new WxEventListener() {
			@Override
			public void loginResponse(int error, String errMsg) {
				if (error == 0) {
					EmotionAppContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_instance.showProgressDialog("正在登录...");
							AVUser.loginWithAuthData(new AVThirdPartyUserAuth(
									RhythmUtil.getValue("wexin_token"),
									RhythmUtil.getValue("wexin_expires"),
									"weixin", RhythmUtil
											.getValue("wexin_openid")),
									new LogInCallback<AVUser>() {
										@Override
										public void done(AVUser userObj,
												AVException e) {
											_instance.closeProgressDialog();
											if (e == null) {
												EmotionAppContext
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																EmoticonUserCenter
																		.getInstance()
																		.setLoginSucess(
																				"weixin");
																updateUserStatus();
																EmoticonUserCenter
																		.getInstance()
																		.upLoadUserinfo(
																				"_bill",
																				new SaveCallback() {

																					@Override
																					public void done(
																							AVException e) {
																						updateUserStatus();
																					}
																				});
																asynCloudData();
																if (listener != null) {
																	listener.onLogin(
																			"weixin",
																			0);
																}
															}
														});
												String pushToken = RhythmUtil
														.getValue("push_token");
												if (!TextUtils
														.isEmpty(pushToken)) {
													AVQuery<AVObject> query = new AVQuery<AVObject>(
															PushModel.class
																	.getSimpleName());
													query.whereEqualTo(
															"token", pushToken);
													query.limit(1);
													query.findInBackground(new FindCallback<AVObject>() {
														@Override
														public void done(
																List<AVObject> list,
																AVException e) {
															if (e == null
																	&& list != null
																	&& list.size() > 0) {
																AVObject object = list
																		.get(0);
																object.put(
																		"user",
																		AVUser.getCurrentUser());
																object.saveInBackground(new SaveCallback() {
																	@Override
																	public void done(
																			AVException e) {
																	}
																});
															}
														}
													});
												}
											} else {
												// On a cloud sign-in failure the listener gets -1
												// and the error is logged under "wechat", not
												// "weixin".
												if (listener != null) {
													listener.onLogin("weixin",
															-1);
												}
												ErrorServer
														.saveLoginError(
																"wechat",
																100000001,
																e.getMessage());
												ToastTool
														.showToast("微信登录失败，原因："
																+ e.getMessage());
											}
										}
									});

						}
					});

				}
			}
		});
	}

	/**
	 * Logged in: shows the avatar (rounded, with a default icon as fallback), the nickname (with a
	 * fixed default), a welcome tip, and hides the login button. Logged out: resets to the default
	 * icon and the guest name, and shows the login button.
	 */
	public void updateUserStatus() {
		if (EmoticonUserCenter.getInstance().isLogin()) {
			try {
				username.setVisibility(View.VISIBLE);
				String imgUrl = EmoticonUserCenter.getInstance().getUserIconUrl(
						AVUser.getCurrentUser(), R.drawable.default_user_icon);
				ImageLoader.getInstance().displayImage(imgUrl, user_icon,
						ImageOption.getRoundOptions());
				String name = EmoticonUserCenter.getInstance()
						.getUserNickName(AVUser.getCurrentUser(), "女生记账");
				username.setText(name);
				loginBtn.setVisibility(View.GONE);
				tip.setText("欢迎加入斗图大军");
				// Every logged-in call schedules a user-data upload 5000 ms later; during login
				// this happens at least twice, once right away and once after upLoadUserinfo
				// finishes.
				EmotionAppContext.runOnUiThreadDelay(new Runnable() {
					@Override
					public void run() {
						EmoticonUserCenter.getInstance().uploadUserData();
					}
				}, 5000);
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			// The guest name is set even though the view is hidden right after.
			user_icon.setImageResource(R.drawable.default_user_icon);
			username.setText("匆匆过客~");
			username.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
			tip.setText("");
		}
	}

	/**
	 * Blocks the screen with the progress dialog until the download reports it has ended; the opt
	 * value is not checked, so any outcome closes the dialog.
	 */
	public void asynCloudData() {
		showProgressDialog("正在同步数据，请稍等...");
		EmoticonUserCenter.getInstance().downloadUserData(
				new ILeacnCloudAsynListener() {
					@Override
					public void onDataAsynEnd(int opt) {
						closeProgressDialog();
					}
				});
	}

	/**
	 * Does nothing if the activity is finishing. It creates a non-cancelable dialog only once and
	 * shows it only if it is hidden; the text is always updated, so a second call while the dialog
	 * is visible just changes the message. It touches views, so it must be called on the UI
	 * thread.
	 */
	public void showProgressDialog(String title) {
		if (!getActivity().isFinishing()) {
			if (proDialog == null) {
				proDialog = new MyProgressDialog(getActivity());
				proDialog.setCancelable(false);
			}
			if (!proDialog.isShowing()) {
				proDialog.show();
			}
			proDialog.loadingDialogText.setText(title);
		}
	}

	/**
	 * The dismiss is posted to the UI thread so that cloud callbacks can call this from any
	 * thread; it does nothing if the dialog was never created or is already hidden.
	 */
	public void closeProgressDialog() {
		EmotionAppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Called from outside with the tapped template. It records the template for the header
	 * buttons, loads its preview into the header image, and sets the save icon to the saved or
	 * unsaved image depending on the local favorites. It needs _instance to be non-null.
	 */
	public static void chooseTemplate(TemplateModel model) {
		_instance.choosedTemplate = model;
		Glide.with(_instance.getActivity()).load(model.preview)
				.into(_instance.headerImg);
		if (EmoticonLocalDataHelp.isSaved(model)) {
			_instance.headerSave.setImageResource(R.drawable.icon_diy_shoucang_after);
		} else {
			_instance.headerSave.setImageResource(R.drawable.icon_diy_shoucang_before);
		}
	}

	/**
	 * Path of the made file last chosen; the share buttons read it only in the made tab.
	 */
	protected String fileUrl;

	/**
	 * Records the chosen file path and loads it into the header preview; it needs _instance to be
	 * non-null.
	 */
	public static void chooseFile(String url) {
		_instance.fileUrl = url;
		Glide.with(_instance.getActivity()).load(url).into(_instance.headerImg);
	}

	/**
	 * Re-selects the current tab on every resume, so changes made on other screens, such as new
	 * favorites or newly made files, show up when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

}
