/*
 * Keeps one progress dialog for the whole app in a static field. The dialog is rebuilt when a
 * different activity asks for it, and it is reconfigured and shown again on each show call.
 */
package com.syrenor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtil
{
	private static ProgressDialog dialog;

	private static ProgressDialog getDialog(Activity activity)
	{
		// A dialog owned by another activity is dismissed and dropped, so that a new one is
		// created for this activity.
		if (dialog != null && dialog.getOwnerActivity() != activity)
		{
			dismiss();
		}
		if (dialog == null)
		{
			// ProgressDialog.show creates the dialog and displays it at once; the caller fills in
			// the empty title and message afterwards.
			dialog = ProgressDialog.show(activity, "", "", false, true);
			dialog.setOwnerActivity(activity);
		}
		return dialog;
	}

	public static void dismiss()
	{
		try
		{
			if (CommonUtils.isNotNull(dialog))
			{
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}

	private static void showInternal(Activity activity, String title,
			String message, boolean indeterminate, boolean cancelable,
			boolean tryAgain)
	{
		// Does nothing for a null or finishing activity.
		if (CommonUtils.isNotNull(activity) && !activity.isFinishing())
		{
			try
			{
				// The dialog is hidden first, then reconfigured and shown again.
				getDialog(activity).dismiss();
				getDialog(activity).setTitle(title);
				getDialog(activity).setMessage(message);
				getDialog(activity).setIndeterminate(indeterminate);
				getDialog(activity).setCancelable(cancelable);
				getDialog(activity).show();
			} catch (Exception e2)
			{
				e2.printStackTrace();

				// On failure the shared dialog is cleared and the whole sequence is retried once,
				// with tryAgain set to false so it cannot loop.
				dismiss();
				dialog = null;
				if (tryAgain)
				{
					showInternal(activity, title, message, indeterminate,
							cancelable, false);
				}

			}
		}
	}

	/**
	 * Every public variant shows a determinate, cancelable dialog.
	 */
	public static void show(Activity activity, String message)
	{
		showDialog(activity, "", message, false, true);
	}

	public static void showWithTitle(Activity activity, String title,
			String message)
	{
		showDialog(activity, title, message, false, true);
	}

	public static void showMessageRes(Activity activity, int messageId)
	{
		showDialog(activity, "", activity.getString(messageId), false, true);
	}

	public static void showTitleAndMessageRes(Activity activity, int titleId,
			int messageId)
	{
		showDialog(activity, activity.getString(titleId),
				activity.getString(messageId), false, true);
	}

	public static void showDialog(Activity activity, String title,
			String message, boolean indeterminate, boolean cancelable)
	{
		showInternal(activity, title, message, indeterminate, cancelable, true);
	}
}
