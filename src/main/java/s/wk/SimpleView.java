/*
 * An activity base that hosts a RobustWebView showing pages under urlRoot and links that page to
 * native features. Pages call JsBridge, exposed to JavaScript as "app", to log out, pay, pick or
 * view images and change the avatar. File inputs go through myWebChromeClient to the
 * PhotoSelectActivity picker, and onActivityResult hands the chosen files back to the pending
 * WebView callback. Avatar changes run in order: pick, crop, upload through UploadUtil,
 * onUploadDone, then handler, which shows a bubble and reloads. wv is only assigned in
 * webViewInit, so a subclass must call it before onResume, onPause or onDestroy touch wv.
 */
package s.wk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.rallevel.app.R;
import com.rallevel.app.model.Constants;
import com.rallevel.app.model.UserExtras;
import com.rallevel.app.service.LoginService;
import com.rallevel.app.ui.RobustWebView;
import com.rallevel.app.view.MenuView;
import com.rallevel.app.view.ShowImageFromWebView;
import com.rallevel.app.wxapi.WxPayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.olimsw.fimageselectorlibrary.MPhoto;
import me.olimsw.fimageselectorlibrary.bean.PhotoInfo;
import me.olimsw.fimageselectorlibrary.ui.PhotoSelectActivity;

import net.lemonsoft.lemonbubble.LemonBubble;
import net.lemonsoft.lemonbubble.LemonBubbleInfo;
import net.lemonsoft.lemonbubble.enums.LemonBubbleLayoutStyle;
import net.lemonsoft.lemonbubble.enums.LemonBubbleLocationStyle;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import s.console.ConsoleMsgHelper;
import s.tools.ImageUtil;
import s.tools.StringUtil;
import s.tools.UploadUtil;

/**
 * 配合h5 app前端使用
 * 
 */
public abstract class SimpleView extends AppCompatActivity implements UserExtras, UploadUtil.OnUploadProcessListener {
	// 请求code：多张 图片上传
	protected static final int REQUEST_CODE_PICK_IMAGE = 520;
	// 请求code：头像图片上传
	protected static final int REQUEST_CODE_UPDATE_IMAGE = 1314;
	/**
	 * Pending single-Uri callback from the older openFileChooser path; it is held until
	 * onActivityResult or clearmUploadMsg answers it, then set to null.
	 */
	protected ValueCallback<Uri> mUploadMsg;
	/**
	 * Pending Uri-array callback from onShowFileChooser, with the same lifetime; when both are
	 * set, onActivityResult answers mUploadMsg first.
	 */
	private ValueCallback<Uri[]> mUploadMsg5Plus;
	protected RobustWebView wv;
	protected Context context;
	protected ProgressBar wvProBar;
	/**
	 * Joined to the path given to webViewInit by plain string concatenation, so the path must
	 * supply its own leading slash.
	 */
	protected final String urlRoot = "https://portal.example";
	private FrameLayout video_fullView;
	/**
	 * Non-null exactly while a fullscreen view from onShowCustomView is shown; inCustomView and
	 * onKeyDown rely on this.
	 */
	private View xCustomView;
	private myWebChromeClient xwebchromeclient;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private String TAG = "头像更改";
	/**
	 * Filled by showSource on the JavaScript thread and read by startShowImageActivity; stays null
	 * until a page reports at least one image.
	 */
	private List<String> listImgSrc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the inner classes and dialogs can reach the activity as a Context.
		context = this;
		// requestWindowFeature must run before any content is set, so subclasses must call
		// setContentView only after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	// onCrate()方法后，进行页面显示
	protected void webViewInit(String pathURL) {
		// 创建文件夹
		fixDirPath();
		// The subclass layout must contain a RobustWebView with id wv and a FrameLayout with id
		// video_fullView, or findViewById returns null and the calls below throw.
		wv = (RobustWebView) findViewById(R.id.wv);
		wv.setVisibility(View.VISIBLE);
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		// 给h5提供的java对象
		wv.addJavascriptInterface(new JsBridge(), "app");
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.setWebViewClient(new MyWebViewClient());
		xwebchromeclient = new myWebChromeClient();
		wv.setWebChromeClient(xwebchromeclient);
		// Downloads are not saved by the WebView; the URL goes to whatever app handles
		// ACTION_VIEW, and startActivity throws if no app can.
		wv.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		wv.loadUrl(urlRoot + pathURL);
	}

	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		// If no fullscreen view is showing, onHideCustomView returns early, but portrait
		// orientation is still requested.
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv.onResume();
		wv.resumeTimers();
		// Landscape is kept only when it was requested, as onShowCustomView does for fullscreen
		// video; any other orientation is reset to portrait.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wv.onPause();
		// pauseTimers pauses JavaScript timers for every WebView in the process, and the
		// resumeTimers call in onResume undoes it.
		wv.pauseTimers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 全屏显示时销毁
		video_fullView.removeAllViews();
		wv.destroy();
	}

	/**
	 * 创建文件夹
	 */
	private void fixDirPath() {
		String path = Constants.IMAGE_SAVE_PATH;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first leaves fullscreen, then steps back in page history, and only then
		// falls through to default handling.
		boolean ret = true;
		if (inCustomView() && keyCode == KeyEvent.KEYCODE_BACK) {
			hideCustomView();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * acceptType is ignored; the picker always opens with a limit of nine images.
	 */
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
		mUploadMsg = uploadMsg;
		showOptions4html();
	}

	/**
	 * 展示用webview5+ webchromeclient 
	 * @param filePathCallback
	 */
	@SuppressLint("NewApi")
	public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
		mUploadMsg5Plus = filePathCallback;
		showOptions4html();
	}

	public void showOptions4html() {
		// MPhoto is a shared singleton, and clearing it makes onActivityResult and getUploadImg
		// see only this pick.
		MPhoto.getInstance().setMaxSelectCount(9);
		MPhoto.getInstance().clear();
		final Intent intent = new Intent(SimpleView.this, PhotoSelectActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	//上传头像的响应
	public void showOptions() {
		MPhoto.getInstance().setMaxSelectCount(1);
		MPhoto.getInstance().clear();
		final Intent intent = new Intent(SimpleView.this, PhotoSelectActivity.class);
		startActivityForResult(intent, REQUEST_CODE_UPDATE_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selection is read from the MPhoto singleton, not from data, so the crop result also
		// needs the earlier avatar pick to still be selected.
		List<PhotoInfo> imgs = MPhoto.getInstance().getSelectedList();
		if (imgs == null || imgs.isEmpty()) {
			Log.i(TAG, "没有选择任何文件");
			// 未选择文件时也要回应网页，否则之后的选择无效
			clearmUploadMsg();
			return;
		}
		
		// A finished crop uploads the cropped file; the switch below then handles requestCode
		// again.
		if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
			Log.i(TAG, "" + Crop.getOutput(data));
			//请求上传图片到后台,并且设置监听器now,通知这边数据交互--->callback--->onUploadProcess
			toUploadFile(Crop.getOutput(data));
		}
		
		switch (requestCode) {
		case REQUEST_CODE_UPDATE_IMAGE:
			// Only the first selected photo is used, and a path that ImageUtil rejects ends the
			// flow with no crop and no upload.
			String sourcePath = imgs.get(0).getPhotoPath();
			if (ImageUtil.isIMGFile(sourcePath))
				beginCrop(Uri.fromFile(new File(sourcePath)));
			break;

		case REQUEST_CODE_PICK_IMAGE:
			try {
				// If no chooser callback is pending, the selection is ignored here.
				if (mUploadMsg != null || mUploadMsg5Plus != null) {
					int len = imgs.size();
					List<Uri> uris = new ArrayList<Uri>();
					for (int i = 0; i < len; i++) {
						String sp = imgs.get(i).getPhotoPath();
						// Missing files are reported and dropped, so picking three photos with one
						// missing gives two Uris.
						if (!TextUtils.isEmpty(sp) && new File(sp).exists())
							uris.add(Uri.fromFile(new File(sp)));
						else
							Toast.makeText(getApplicationContext(), sp + ":文件不存在", Toast.LENGTH_LONG).show();
					}
					// html4 &&webview5
					if (mUploadMsg != null) {
						// The older callback takes one Uri, so only the first file is passed, or
						// null if none exist; clearing the field lets the next chooser store a new
						// callback.
						mUploadMsg.onReceiveValue(uris.isEmpty() ? null : uris.get(0));
						mUploadMsg = null;
					} else {// html5 && webchromeclient5
						// The newer callback gets every existing file; the array is empty if all
						// were missing.
						mUploadMsg5Plus.onReceiveValue(uris.toArray(new Uri[0]));
						mUploadMsg5Plus = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The crop is written to the fixed file from Constants, square and at most 400 by 400, and the
	 * result comes back to onActivityResult as Crop.REQUEST_CROP.
	 */
	private void beginCrop(Uri source) {
		Uri destination = Uri.fromFile(Constants.getHeadPortraitCropped());
		Crop.of(source, destination).withMaxSize(400, 400).asSquare().start(this);
	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param picPath
	 */
	private void toUploadFile(Uri picPath) {
		// The file is sent under the form field "pic", and registering this activity as listener
		// routes the outcome to onUploadDone.
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		uploadUtil.uploadFile(picPath, fileKey, "http://portal.example/ecloud/personal/updateimg.do");

	}

	/**
	 * Upload progress is not shown; only onUploadDone acts.
	 */
	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void onUploadDone(int responseCode, String msg) {
		Log.i(TAG, responseCode + "-->" + msg);
		// HTTP 200 alone is not success: the JSON statusCode replaces it, and an unparseable body
		// becomes 300. For example, HTTP 200 with statusCode 200 reaches handler as 200, and HTTP
		// 500 passes through as 500; both non-200 cases show the failure bubble.
		if (responseCode == 200) {
			try {
				JSONObject json = new JSONObject(msg);
				responseCode = json.getInt("statusCode");
			} catch (Exception e) {
				e.printStackTrace();
				responseCode = 300;
			}
		}
		// Posting to handler moves the UI work onto the main thread, where the handler was created
		// with the activity.
		Message message = Message.obtain();
		message.obj = msg;
		message.what = responseCode;
		handler.sendMessage(message);
	}

	/**
	 * Answers each pending callback with null and drops it, so each callback is completed once.
	 */
	public void clearmUploadMsg() {
		if (mUploadMsg != null) {
			mUploadMsg.onReceiveValue(null);
			mUploadMsg = null;
		}
		if (mUploadMsg5Plus != null) {
			mUploadMsg5Plus.onReceiveValue(null);
			mUploadMsg5Plus = null;
		}
	}

	// ---------------------------------------------------------------------
	// webViewChromeClient
	public class myWebChromeClient extends WebChromeClient {

		/**
		 * These overloads are not overrides: older WebViews find them by signature, and all three
		 * lead to openFileChooserCallBack.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserCallBack(uploadMsg, acceptType);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true keeps filePathCallback, which must later be answered by
			// onActivityResult or clearmUploadMsg.
			showFileChooserCallBack(filePathCallback);
			return true;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			String rTitle = title;
			// Titles longer than 13 characters become their first 12 plus "...", so a 20-character
			// title shows as 15 characters and a 13-character one is unchanged.
			if (title.length() > 13) {
				rTitle = title.substring(0, 12) + "...";
			}
			MenuView.wvTitle.setText(rTitle);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The progress bar is looked up on first use, so the layout must contain wvProBar.
			if (wvProBar == null) {
				wvProBar = (ProgressBar) findViewById(R.id.wvProBar);
			}
			if (newProgress == 100) {
				wvProBar.setVisibility(View.GONE);
			} else {
				wvProBar.setVisibility(View.VISIBLE);
				wvProBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		/* 加载alert */
		@Override
		public boolean onJsAlert(WebView webView, String url, String message, final JsResult result) {
			// The dialog cannot be cancelled, so OK is the only way out and result.confirm always
			// runs; returning true tells the WebView the app shows the alert.
			final AlertDialog.Builder b = new AlertDialog.Builder(webView.getContext());
			b.setIcon(R.mipmap.tanlelogo);
			b.setTitle(R.string.common_title);
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setCancelable(false);
			b.create().show();
			return true;
		}

		/* 加载confirm */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// OK, Cancel and dismissal by back each resolve the result, so page script waiting on
			// confirm always gets an answer.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle(R.string.common_title);
			b.setIcon(R.mipmap.tanlelogo);
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			});
			b.setNegativeButton(android.R.string.cancel, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.create().show();
			return true;
		}

		/* 加载Prompt */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue, final JsPromptResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle(R.string.common_title);
			b.setIcon(R.mipmap.tanlelogo);
			b.setMessage(message);
			// The field starts with the page's default value, and OK returns whatever text it
			// holds.
			final EditText input = new EditText(view.getContext());
			input.setText(defaultValue);
			b.setView(input);
			b.setPositiveButton(android.R.string.ok, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm(input.getText().toString());
				}
			});
			b.setNegativeButton(android.R.string.cancel, new OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
			b.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			b.create().show();
			return true;
		}

		/* 处理全屏的方法 */

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// These run before the check below, so they apply even when a second view is rejected.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			wv.setVisibility(View.INVISIBLE);
			// 如果已有全屏视图，立即结束新的视图
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
		}

		/* 处理全屏的方法 */
		@Override
		public void onHideCustomView() {
			if (xCustomView == null)// 不是全屏播放状态
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			xCustomView.setVisibility(View.GONE);
			video_fullView.removeView(xCustomView);
			// xCustomView is cleared before the callback runs, so inCustomView already reports
			// false.
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			wv.setVisibility(View.VISIBLE);
		}

		@Override
		public android.view.View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Only WARNING-level console messages go to ConsoleMsgHelper; all levels still reach
			// the default handling.
			if( consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.WARNING)){
				ConsoleMsgHelper.handle(consoleMessage.message(),SimpleView.this);
			}
			return super.onConsoleMessage(consoleMessage);
		}

	};

	// webViewChromeClient
	// ------------------------------------------------------------------------------

	Handler logoutHandler = new Handler(new Handler.Callback() {

		// The message contents are not read, so any message sent here clears cookies, logs out and
		// closes the activity.
		@Override
		public boolean handleMessage(Message message) {
			// CookieSyncManager must exist before CookieManager is used on older Android versions.
			CookieSyncManager.createInstance(SimpleView.this);
			CookieManager.getInstance().removeAllCookie();
			LoginService.logout(context, false);
			SimpleView.this.finish();
			return false;
		}
	});
	
	/**
	 * msg.what holds the status from onUploadDone; only 200 counts as success.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				final LemonBubbleInfo myInfo = LemonBubble.getRoundProgressBubbleInfo();
				myInfo.setLocationStyle(LemonBubbleLocationStyle.BOTTOM);
				myInfo.setLayoutStyle(LemonBubbleLayoutStyle.ICON_LEFT_TITLE_RIGHT);
				myInfo.setTitle("正在同步数据..");
				myInfo.setTitleFontSize(14);
				myInfo.setBubbleSize(200, 50);
				myInfo.setProportionOfDeviation(0.1f);
				LemonBubble.showBubbleInfo(SimpleView.this, myInfo);
				
				// After three seconds the page reloads, the cropped avatar file is deleted and the
				// success bubble replaces the progress bubble for two seconds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						wv.reload();
						//删除之前已更改的头像
						Constants.delHeadPortraitCropped();
						// 请求重新加载用户的头像等信息
						LemonBubble.showRight(SimpleView.this, "上传头像成功", 2000);
					}
				}, 3000);
				break;
			default:
				Log.e(TAG, "上传头像失败--default");
				LemonBubble.showError(context, "上传头像失败", 2000);
				break;
			}
			super.handleMessage(msg);
		}
	};
	// ---------------------------------------------------------------------
	// JsBridge
	class JsBridge {

		/**
		 * 点离开,登出
		 */
		@android.webkit.JavascriptInterface
		public void logout() {
			// 网页的调用不在主线程，对话框要在主线程创建
			runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(context).setTitle("温馨提示").setIcon(R.mipmap.tanlelogo).setMessage("您确定退出登录吗?")
							.setPositiveButton("确定", new OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The value 110 is not read by logoutHandler.
									logoutHandler.sendEmptyMessage(110);
								}
							}).setNegativeButton("取消", null).create().show();
				}
			});
		}
		
		/**
		 * 微信支付
		 * @param paramsStr
		 */
		@android.webkit.JavascriptInterface
		public void wxpay(final String paramsStr){
			// The payment string is logged in full and passed unchanged to WxPayUtils on the UI
			// thread.
			Log.i("微信支付参数", paramsStr);
			runOnUiThread(new Runnable() {
				public void run() {
					WxPayUtils.pay(context,paramsStr);
				}
			});
		}

		/**
		 * 将已选择的图片拼成img标签返回
		 * @return
		 */
		@android.webkit.JavascriptInterface
		public String getUploadImg() {
			// Builds one img tag per selected file that exists, scaled so the longer side is at
			// most 350 pixels with the aspect ratio kept; no selection gives an empty string.
			String result = "";
			List<PhotoInfo> imgs = MPhoto.getInstance().getSelectedList();
			if (imgs == null || imgs.isEmpty()) {
				Log.i(TAG, result);
				return result;
			}
			
			String sourcePath;
			int len = imgs.size();
			for (int i = 0; i < len; i++) {
				sourcePath = imgs.get(i).getPhotoPath();
				if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
					// The file must be a decodable image, because decodeFile returns null
					// otherwise.
					Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
					int reqWidth = 350;
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					Double Ratio = width / (double) height;
					// For example, 1000 by 500 gives a ratio of 2 and a factor of 1000/350 ≈
					// 2.857, so the tag uses 350 by 175; 600 by 1200 becomes 175 by 350, and
					// images within 350 keep their size.
					if (Ratio >= 1) {
						if (width > reqWidth) {
							double reduce = (double) width / reqWidth;
							height = (int) (height / reduce);
							width = reqWidth;
						}
					} else {
						if (height > reqWidth) {
							double reduce = (double) height / reqWidth;
							width = (int) (width / reduce);
							height = reqWidth;
						}
					}
					// src holds the local file path, not a URL.
					result += "<img src=\"" + sourcePath + "\" height='" + height + "' width='" + width + "' border=\"2\"/>";
				}
			}
			Log.i(TAG, result);
			return result;
		}

		/**
		 * 修改头像
		 */
		@android.webkit.JavascriptInterface
		public void updateHImg() {
			showOptions();
		}

		@android.webkit.JavascriptInterface
		public void startShowImageActivity(final String imgUrl) {
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Only the first item, "查看", does anything; "取消" just closes the list.
					String[] ops = { "查看", "取消" };
					builder.setItems(ops, new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
							case 0:// 查看图片
								String IMGUrl = StringUtil.getHttpAbsolutePath(imgUrl);
								Intent intent = new Intent();
								intent.putExtra(Constants.IMAGE_URL, IMGUrl);
								// The list from the last showSource call is passed along, or null
								// if no page has reported images yet.
								intent.putStringArrayListExtra(Constants.IMAGE_URL_ALL, (ArrayList<String>) listImgSrc);
								intent.setClass(context, ShowImageFromWebView.class);
								context.startActivity(intent);
								break;
							default:
								break;
							}
						}
					});
					builder.show();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void showSource(final String html) {
			Document doc = Jsoup.parse(html);
			// Collects the src of each img inside the element with id img-showc, resolved to an
			// absolute HTTP path with blanks dropped; the list is replaced only when at least one
			// img matches.
			Elements imgs = doc.select("#img-showc img");
			if (imgs != null && imgs.size() > 0) {
				listImgSrc = new ArrayList<String>();
				for (Element img : imgs) {
					String imgPath = img.attr("src");
					imgPath = StringUtil.getHttpAbsolutePath(imgPath);
					if (!StringUtil.isBlank(imgPath)) {
						listImgSrc.add(imgPath);
					}
				}
			}
		}
	}
}
