/*
 * Shows the default upgrade UI: an info dialog offering the upgrade, a progress dialog that
 * follows download states, and a spinner dialog during install. The callbacks from
 * getDefaultDialog post each event to the initializer's handler, which then calls
 * showDefaultInfoDialog, downloadDialog or installDialog. The download and install dialogs are
 * kept in fields and reused across calls, so states are expected in order: STARTED before
 * DOWNLOADING, and INSTALLING before SUCCEED or FAILED. Each dialog is attached to the current
 * activity if there is one, else to the stored context, set to the system alert window type when
 * that context is not an activity.
 */
package com.jalvirex.framework.support.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.thinkive.framework.JalvirexInitializer;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.DownLoadState;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.InstallState;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.UpgradeMode;
import com.jalvirex.framework.support.upgrade.NewUpgradeManager.UpgradeType;

class UpgradeDefaultDialogManager
{
	/**
	 * When true, the download dialog's bottom layout is hidden when a download starts and shown
	 * again when it fails.
	 */
	boolean isHideBottomLayout = false;
	private Context mContext;
	private DownloadDialog mDownloadDialog;
	private ProgressDialog mProgressDialog;
	
	UpgradeDefaultDialogManager(Context context)
	{
		mContext = context;
	}
	
	OnUserDefineDialog getDefaultDialog()
	{
		// Each callback only posts its work to the initializer's handler and returns false at
		// once, so the dialog code runs on that handler's thread rather than the caller's.
		return new OnUserDefineDialog()
		{
			@Override
			public boolean onShowInfoDialog(final VersionBaseInfo info, final UpgradeMode upgradeMode, final UpgradeType upgradeType, final UpgradeAction action)
			{
				JalvirexInitializer.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						showDefaultInfoDialog(info, upgradeMode, upgradeType, action);
					}
				});
				return false;
			}
			
			@Override
			public boolean onDownloadDialog(final ProgressInfo progressInfo, final DownLoadState downLoadState, final UpgradeMode upgradeMode, final UpgradeType upgradeType, final UpgradeAction action)
			{
				JalvirexInitializer.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						downloadDialog(progressInfo, downLoadState, upgradeMode, upgradeType, action);
					}
				});
				return false;
			}
			
			@Override
			public boolean onInstallDialog(final InstallState installState)
			{
				JalvirexInitializer.getInstance().getHandler().post(new Runnable()
				{
					@Override
					public void run()
					{
						installDialog(installState);
					}
				});
				return false;
			}
		};
	}
	
	void showDefaultInfoDialog(VersionBaseInfo info, UpgradeMode upgradeMode, UpgradeType upgradeType, UpgradeAction action)
	{
		UpgradeDialog dialog;
		// Preferring the current activity ties the dialog to the screen on top; a non-activity
		// context has no activity window to attach to, hence the system alert type in the last
		// branch.
		Activity topActivity = JalvirexInitializer.getInstance().getCurActivity();
		if (topActivity != null)
		{
			dialog = new UpgradeDialog(topActivity);
		}
		else if (mContext instanceof Activity)
		{
			dialog = new UpgradeDialog(mContext);
		}
		else
		{
			dialog = new UpgradeDialog(mContext);
			if (dialog.getWindow() != null)
			{
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			}
		}
		dialog.setUpgradeAction(action);
		// Only FORCE mode and H5 type set these flags; any other mode or type leaves them false.
		dialog.setIsForce(upgradeMode == UpgradeMode.FORCE);
		dialog.setIsDownH5(upgradeType == UpgradeType.H5);
		dialog.setDescription(info.getDescription());
		dialog.show();
	}
	
	void downloadDialog(ProgressInfo progressInfo, DownLoadState downLoadState, UpgradeMode upgradeMode, UpgradeType upgradeType, UpgradeAction action)
	{
		// Built once and never set back to null, so later downloads reuse the first dialog, with
		// the context and force flag it was built with.
		if (mDownloadDialog == null)
		{
			Activity topActivity = JalvirexInitializer.getInstance().getCurActivity();
			if (topActivity != null)
			{
				mDownloadDialog = new DownloadDialog(topActivity, "", upgradeMode == UpgradeMode.FORCE);
			}
			else if (mContext instanceof Activity)
			{
				mDownloadDialog = new DownloadDialog(mContext, "", upgradeMode == UpgradeMode.FORCE);
			}
			else
			{
				mDownloadDialog = new DownloadDialog(mContext, "", upgradeMode == UpgradeMode.FORCE);
				if (mDownloadDialog.getWindow() != null)
				{
					mDownloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
			}
		}
		if (downLoadState == DownLoadState.STARTED)
		{
			// A second STARTED while the dialog is already up is ignored, so progress already on
			// screen is not reset.
			if (mDownloadDialog != null && !mDownloadDialog.isShowing())
			{
				if (isHideBottomLayout)
				{
					mDownloadDialog.hideBottomLayout();
				}
				clearDownloadInfo();// 防止弹窗显示时无值可显示
				mDownloadDialog.setUpgradeAction(action);
				mDownloadDialog.setProgressBarMax(100);
				mDownloadDialog.setProgressBarVaule(0);
				mDownloadDialog.show();
			}
		}
		else if (downLoadState == DownLoadState.DOWNLOADING)
		{
			showDownloading(progressInfo);
		}
		else if (downLoadState == DownLoadState.SUCCEED || downLoadState == DownLoadState.CANCEL)
		{
			// Texts are reset before closing, and the dialog is dismissed but kept for the next
			// download.
			clearDownloadInfo();
			cancelDownloadDialog();
		}
		else if (downLoadState == DownLoadState.FAILED)
		{// 下载失败
			// A failure only changes the texts of a dialog that is showing; the progress bar keeps
			// its last value and the dialog stays open.
			if (mDownloadDialog != null && mDownloadDialog.isShowing())
			{
				if (isHideBottomLayout)
				{
					mDownloadDialog.showBottomLayout();
				}
				mDownloadDialog.setTitleContent("下载失败");
				mDownloadDialog.setRightButtonContent("我知道了");
			}
		}
	}
	
	private void clearDownloadInfo()
	{
		if (mDownloadDialog != null)
		{
			mDownloadDialog.setTitleContent("下载中...");
			mDownloadDialog.setProgressBarVaule(0);
			mDownloadDialog.setDownLoadFinishedSize("已完成: ");
			mDownloadDialog.setDownloadPercent("0%");
		}
	}
	
	private void showDownloading(ProgressInfo progressInfo)
	{
		if (mDownloadDialog != null && mDownloadDialog.isShowing())
		{
			// Updates are skipped until a total size is known. With finishedSize 5 and totalSize
			// 20 the line reads 已完成: 5/20, and since the bar's maximum was set to 100 at STARTED,
			// progressValue is read as a percentage.
			if (progressInfo.totalSize != null)
			{
				mDownloadDialog.setTitleContent("下载中...");
				mDownloadDialog.setProgressBarVaule(progressInfo.progressValue);
				mDownloadDialog.setDownLoadFinishedSize("已完成: " + progressInfo.finishedSize + "/" + progressInfo.totalSize);
				mDownloadDialog.setDownloadPercent(progressInfo.percent);
			}
		}
	}
	
	private void cancelDownloadDialog()
	{
		if (mDownloadDialog != null && mDownloadDialog.isShowing())
		{
			mDownloadDialog.dismiss();
		}
	}
	
	void installDialog(InstallState installState)
	{
		// Built lazily with the same context choice as the other dialogs; it is set back to null
		// after a dismissal, so the next install builds a fresh one.
		if (mProgressDialog == null)
		{
			Activity topActivity = JalvirexInitializer.getInstance().getCurActivity();
			if (topActivity != null)
			{
				mProgressDialog = new ProgressDialog(topActivity);
			}
			else if (mContext instanceof Activity)
			{
				mProgressDialog = new ProgressDialog(mContext);
			}
			else
			{
				mProgressDialog = new ProgressDialog(mContext);
				if (mProgressDialog.getWindow() != null)
				{
					mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
			}
		}
		
		if (installState == InstallState.INSTALLING)
		{
			// Indeterminate and not cancelable, so the spinner stays until SUCCEED or FAILED
			// arrives.
			if (mProgressDialog != null && !mProgressDialog.isShowing())
			{
				mProgressDialog.setMessage("版本升级中,请稍后...");
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}
		else if (installState == InstallState.SUCCEED || installState == InstallState.FAILED)
		{
			dismissProgressTipDialog(installState);
		}
	}
	
	private void dismissProgressTipDialog(InstallState installState)
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
			// Cleared only when the dialog was showing; an instance that was built but never shown
			// stays for reuse.
			mProgressDialog = null;
		}
		// The toast appears whether or not a dialog was open, and uses the initializer's context
		// rather than the dialog's.
		if (installState == InstallState.SUCCEED)
		{
			Toast.makeText(JalvirexInitializer.getInstance().getContext(), "版本更新成功！", Toast.LENGTH_SHORT).show();
		}
		else if (installState == InstallState.FAILED)
		{
			Toast.makeText(JalvirexInitializer.getInstance().getContext(), "版本更新失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
