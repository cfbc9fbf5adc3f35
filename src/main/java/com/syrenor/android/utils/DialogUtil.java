/*
 * Static helpers that build and show Android dialogs. The builder factories apply a title, an
 * optional icon and an optional message, and the show methods add button defaults on top of them.
 * In the resource-id variants, an id of 0 means "not given": the button then falls back to the
 * platform OK or Cancel label, or is left out. showCustomDialog covers view-based dialogs sized as
 * a fraction of the screen width.
 */
package com.syrenor.android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

public class DialogUtil
{

	/**
	 * An id of 0 for the icon or the message leaves that part unset; the title id is applied as
	 * given.
	 */
	public static AlertDialog.Builder createIconBuilder(Context context,
			int iconId, int titleId, int messageId, boolean cancelable)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				titleId).setCancelable(cancelable);

		if (iconId != 0)
		{
			builder.setIcon(iconId);
		}

		if (messageId != 0)
		{
			builder.setMessage(messageId);
		}

		return builder;
	}

	/**
	 * Width is the display width times widthPercentage; on a display 1080 pixels wide, 0.8 gives
	 * 864 pixels. The dialog is shown before returning, so the caller gets a live dialog it can
	 * dismiss.
	 */
	public static Dialog showCustomDialog(Context context, int style,
			View contentView, int gravity, float widthPercentage,
			boolean canceledOnTouchOutside, boolean cancelable)
	{
		Dialog dialog = new Dialog(context, style);

		if (contentView != null)
		{
			dialog.setContentView(contentView);
		}

		dialog.getWindow().setGravity(gravity);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// The computed width is written into the window's attribute object before show is called.
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = (int) (displayMetrics.widthPixels * widthPercentage);

		dialog.show();

		return dialog;
	}

	/**
	 * Blank ok or cancel labels fall back to the platform OK and Cancel strings, and any null
	 * listener is replaced by one that only dismisses. The neutral button is added only when its
	 * label has text, so passing null leaves it out.
	 */
	public static AlertDialog.Builder createThreeButtonBuilder(
			Context context, int iconId, String title, String message,
			boolean cancelable, String okbutton, OnClickListener okListener,
			String cancelbutton, OnClickListener cancelListener,
			String neutrallbutton, OnClickListener neutralListener)
	{
		AlertDialog.Builder builder = createBuilder(context, iconId, title,
				message, cancelable);
		builder.setPositiveButton(CommonUtils.isBlank(okbutton) ? context
				.getString(android.R.string.ok) : okbutton,
				CommonUtils.isNull(okListener) ? new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} : okListener);

		builder.setNegativeButton(CommonUtils.isBlank(cancelbutton) ? context
				.getString(android.R.string.cancel) : cancelbutton,
				CommonUtils.isNull(cancelListener) ? new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				} : cancelListener);

		if (CommonUtils.hasText(neutrallbutton))
		{
			builder.setNeutralButton(neutrallbutton,
					CommonUtils.isNull(neutralListener) ? new OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					} : neutralListener);
		}

		return builder;
	}

	/**
	 * A message without text is not set; an icon id of 0 adds no icon.
	 */
	public static AlertDialog.Builder createBuilder(Context context,
			int iconId, String title, String message, boolean cancelable)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				title).setCancelable(cancelable);

		if (iconId != 0)
		{
			builder.setIcon(iconId);
		}

		if (CommonUtils.hasText(message))
		{
			builder.setMessage(message);
		}

		return builder;
	}

	public static AlertDialog.Builder createDrawableBuilder(Context context,
			Drawable iconDrawable, String title, String message,
			boolean cancelable)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
				title).setCancelable(cancelable);

		if (CommonUtils.isNotNull(iconDrawable))
		{
			builder.setIcon(iconDrawable);
		}

		if (CommonUtils.hasText(message))
		{
			builder.setMessage(message);
		}

		return builder;
	}

	/**
	 * The positive button always uses the platform OK label; with no listener given, it only
	 * dismisses.
	 */
	public static void showOkDialog(Context context, int iconId, String title,
			String message, boolean cancelable, OnClickListener okListener)
	{
		AlertDialog.Builder builder = createBuilder(context, iconId, title,
				message, cancelable);

		if (CommonUtils.isNull(okListener))
		{
			builder.setPositiveButton(android.R.string.ok, new OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
		} else
		{
			builder.setPositiveButton(android.R.string.ok, okListener);
		}

		Dialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Each id of 0 becomes a null label: ok and cancel then get their platform defaults, and the
	 * neutral button is left out.
	 */
	public static void showThreeButtonDialogRes(Context context, int iconId,
			String title, String message, boolean cancelable, int okId,
			OnClickListener okListener, int cancelId,
			OnClickListener cancelListener, int neutraltId,
			OnClickListener neutralListener)
	{
		showThreeButtonDialog(context, iconId, title, message, cancelable,
				okId == 0 ? null : context.getString(okId), okListener,
				cancelId == 0 ? null : context.getString(cancelId),
				cancelListener, neutraltId == 0 ? null : context
						.getString(neutraltId), neutralListener);
	}

	/**
	 * Any exception while building or showing is printed and swallowed, so callers get no signal
	 * that no dialog appeared.
	 */
	public static void showThreeButtonDialog(Context context, int iconId,
			String title, String message, boolean cancelable, String okText,
			OnClickListener okListener, String cancelText,
			OnClickListener cancelListener, String neutralText,
			OnClickListener neutralListener)
	{
		try
		{
			AlertDialog.Builder builder = createThreeButtonBuilder(context,
					iconId, title, message, cancelable, okText, okListener,
					cancelText, cancelListener, neutralText, neutralListener);
			Dialog dialog = builder.create();
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void showMessageDialog(Context context, String title,
			String message, boolean cancelable)
	{
		showOkDialog(context, 0, title, message, cancelable, null);
	}

	/**
	 * Uses the R.style.FW2_Custom_Dialog theme; both the back key and a touch outside the dialog
	 * cancel it.
	 */
	public static Dialog showViewDialog(Context context, View contentView,
			int gravity, float widthPercentage)
	{
		return showCustomDialog(context, R.style.FW2_Custom_Dialog,
				contentView, gravity, widthPercentage, true, true);
	}

	public static Dialog showCenteredViewDialog(Context context, View contentView)
	{
		// Centered, at 80% of the screen width.
		return showViewDialog(context, contentView, Gravity.CENTER, 0.8F);
	}

	public static void showTwoButtonDialog(Context context, String title,
			String message, boolean cancelable, int okId,
			OnClickListener okListener, int cancelId,
			OnClickListener cancelListener)
	{
		// Neutral id 0 means no neutral button, and icon 0 means no icon.
		showThreeButtonDialogRes(context, 0, title, message, cancelable, okId,
				okListener, cancelId, cancelListener, 0, null);
	}

	/**
	 * An okId of 0 uses the platform OK label. okListener is passed through as is, with no default
	 * listener supplied when it is null.
	 */
	public static void showOneButtonDialog(Context context, int iconId,
			String title, String message, boolean cancelable, int okId,
			OnClickListener okListener)
	{
		try
		{
			createBuilder(context, iconId, title, message, cancelable)
					.setPositiveButton(okId == 0 ? android.R.string.ok : okId, okListener)
					.create().show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
