/*
 * Builds and shows the app's dialogs: generic builders for list, multi-choice, text, input and
 * image dialogs, plus ready-made prompts for profile fields, payment, verification, notifications,
 * photos and blocking. Most helpers fill an AlertDialogParams and hand it to singleChoseAlert,
 * which packs the title, items, listener and flags into a Bundle for a ListDialogFragment and
 * shows it through the params' FragmentManager. The listener gets the tapped index back and
 * usually dismisses first, then updates a TextView, a UserProfileModel, preferences or a server
 * setting, or starts an activity. The reminder checks read and write AppPreference times and
 * counters so that a prompt appears at most three times.
 */
package co.tormefen.rent.controller.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.AppConstant;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.common.tools.SystemUtil;
import co.tormefen.rent.controller.activity.DiscountCodeActivity;
import co.tormefen.rent.controller.activity.MemberLevelDescFemaleActivity;
import co.tormefen.rent.controller.activity.PhotoAlbumActivity;
import co.tormefen.rent.controller.activity.PreviewPageImgActivity;
import co.tormefen.rent.controller.activity.ProfessionAuthFirstActivity;
import co.tormefen.rent.controller.activity.SecureCardActivity;
import co.tormefen.rent.controller.activity.SettingActivity;
import co.tormefen.rent.controller.activity.StealthCardActivity;
import co.tormefen.rent.controller.activity.StoreActivity;
import co.tormefen.rent.controller.activity.UploadVideoAuthActivity;
import co.tormefen.rent.controller.activity.VIPAuthActivity;
import co.tormefen.rent.controller.callback.UserInfoChangeCallback;
import co.tormefen.rent.controller.fragment.ListDialogFragment;
import co.tormefen.rent.controller.fragment.NotifyTipsDialogFragment;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.listener.OnPublishOver;
import co.tormefen.rent.model.business.BlackListBanTask;
import co.tormefen.rent.model.business.SettingUpdateTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.UserProfileModel;
import co.tormefen.rent.pojo.dto.BlackBanMethodParams;
import co.tormefen.rent.pojo.dto.SettingUpdateSingleMethodParams;
import co.tormefen.rent.pojo.enums.EConstellation;
import co.tormefen.rent.pojo.enums.EDatingTarget;
import co.tormefen.rent.pojo.enums.EGender;
import co.tormefen.rent.pojo.enums.EOccupation;
import co.tormefen.rent.view.adapter.ListDialogAdapter;
import co.tormefen.rent.view.customview.CustomDialog;
import co.tormefen.rent.view.customview.UserInfoViewFactory;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static helpers and keeps no state of its own; every dialog is built fresh from the
 * arguments of the call that shows it.
 */
@SuppressLint("NewApi") public class AlertDialogUtil implements Serializable {

    /**
     * A mutable bag of dialog options that each builder reads in part. Integer resource fields
     * default to -1, and the builders only use a value greater than 0, so -1 or 0 means "not set".
     * Object fields default to null, which means absent. Since it is Serializable, its listener
     * fields can sit in the same Bundle as the rest.
     */
    public static class AlertDialogParams implements Serializable {
        public int mIconResId = -1;
        public String[] mItems = null;
        public DialogInterface.OnClickListener mItemClickListener = null;
        public DialogItemClickListener mSingleItemsClickListener = null;
        public int mPositiveButtonResId = -1;
        public DialogInterface.OnClickListener mPositiveButtonClickListener = null;
        public int mTitleResId = -1;
        public String mTitleStr = null;
        /**
         * A secondary text line. Only the list dialog built by singleChoseAlert reads it, and it
         * is put in the fragment arguments only when it is non-null.
         */
        public String desction = null;
        public DialogInterface.OnMultiChoiceClickListener mMultiClickListener = null;
        public int mMessageResId = -1;
        public String mMessageString = null;
        public DialogInterface.OnCancelListener mOnCancelListener = null;
        public DialogInterface.OnClickListener mNegativeButtonClickListener = null;
        public int mNegativeButtonResId = -1;
        public DialogInterface.OnClickListener mNeutralButtonClickListener = null;
        public int mNeutralButtonResId = -1;
        public int mSingleCheckedItemIndex = -1;
        public boolean[] mMultiCheckedItems = null;
        /**
         * Read by singleChoseAlert and showEditTextAlertDialog. The prompts that must not be
         * dismissed by an outside tap set it to false.
         */
        public boolean isCancelOnTouchOutside = true; // 允许点击边上消失
        /**
         * The list row the fragment starts with selected. Only singleChoseAlert passes it on; the
         * age, height and weight pickers set it to 7, 25 and 10.
         */
        public int defaultSelectedIndex = 0;
        /**
         * Passed to the list fragment and, in showEditTextAlertDialog, to the dialog itself,
         * replacing the builder's own cancelable setting there.
         */
        public boolean isCancelable = true; // 允许判断back退出弹层
        /**
         * Only showEditTextAlertDialog uses this. It receives the typed text in a map under
         * "new_value".
         */
        public OnPositiveBtnClickListener onPositiviBtnClickListener;

        /**
         * Needed by singleChoseAlert and noNotifyTipsDialog to show the fragment. A null tag is
         * passed on as is, so the fragment is added without a tag.
         */
        public FragmentManager fragmentManager;
        public String fragmentTag;
    }

    /**
     * 单选的弹层
     * @param context
     * @param params
     */
    public static DialogFragment singleChoseAlert(Context context, AlertDialogParams params, int indexId) {
        // The context is cast to Activity to test isFinishing, so it must be an Activity. A
        // non-Activity context throws ClassCastException here. A null context or null params
        // returns null before the cast is reached.
        if (context == null || params == null || ((Activity) context).isFinishing()) {
            return null;
        }
        DialogFragment dialogFragment = new ListDialogFragment();

        Bundle args = new Bundle();
        // The index id travels to the fragment under "dialogIndexId". Every caller in this class
        // passes -1.
        args.putInt("dialogIndexId", indexId);
        // Picks the title in order: a resource id above 0 first, then mTitleStr, then the default
        // choice_please string. For example, mTitleResId = -1 with mTitleStr = "x" gives the title
        // "x", and both unset gives the default prompt.
        args.putString("dialogTitle", params.mTitleResId > 0 ? context.getString(params.mTitleResId) : (params.mTitleStr != null ? params.mTitleStr : context.getString(R.string.choice_please)) );
        if (params.desction != null) {
            args.putString("dialogDesction", params.desction);
        }
        // The adapter is built straight from mItems, so a null array reaches the adapter
        // unchanged. Both the adapter and the item listener go through putSerializable, so they
        // must be Serializable for the arguments to be saved.
        args.putSerializable("dialogListAdapter", new ListDialogAdapter(context, params.mItems));
        args.putSerializable("dialogOnItemClickListener", params.mSingleItemsClickListener);
        args.putBoolean("isCancelOnTouchOutside", params.isCancelOnTouchOutside);
        args.putInt("defaultSelectedIndex", params.defaultSelectedIndex);
        args.putBoolean("isCancelable", params.isCancelable);
        dialogFragment.setArguments(args);

        // show() can throw, for example on a null FragmentManager. The exception is caught and the
        // method returns null, so callers have to expect null as well as a live fragment.
        try {
            dialogFragment.show(params.fragmentManager, params.fragmentTag);
        } catch (Exception e) {
            e.printStackTrace();
            dialogFragment = null;
        }
        return dialogFragment;
    }

    /**
     * 多选的弹层
     * @param context
     * @param params
     * @return
     */
    public static AlertDialog multiChoseAlert(Context context, AlertDialogParams params) {
        // Unlike singleChoseAlert, there is no Activity cast or isFinishing check here, and the
        // default (unstyled) builder theme is used.
        if (context == null || params == null) {
            return null;
        }
        AlertDialog alert = null;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);

        if (builder == null) {
            return null;
        }

        if (params.mTitleResId > 0) {
            builder.setTitle(params.mTitleResId);
        }
        if (params.mIconResId > 0) {
            builder.setIcon(params.mIconResId);
        }

        // The checkbox list is added only when the items, the checked-state array and the listener
        // are all present. The checked array is read in parallel with the items, one flag per row.
        if (params.mItems != null && params.mMultiClickListener != null && params.mMultiCheckedItems != null) {
            builder.setMultiChoiceItems(params.mItems, params.mMultiCheckedItems, params.mMultiClickListener);
        }

        // A button appears only when it has both a label resource above 0 and a listener. A label
        // without a listener silently leaves the button out.
        if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
            builder.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
        }

        if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
            builder.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
        }

        if (params.mOnCancelListener != null) {
            builder.setOnCancelListener(params.mOnCancelListener);
        }

        // create() followed by show() means the returned dialog is already on screen, and the
        // caller can dismiss it directly.
        alert = builder.create();
        if (alert == null) {
            return null;
        }
        alert.show();

        return alert;
    }

    /**
     * 文字 标题 的弹层
     * @param context
     * @param title
     * @param msg
     * @return
     */
    public static AlertDialog simpleTextAlert(Context context, String title, String msg) {
        AlertDialog.Builder builder;
        // Android 3.0 and later get the app's myDialog_Holo_Light theme. Older versions use the
        // default builder theme, because the two-argument constructor is not available before
        // then.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);
        }
        AlertDialog alert = null;
        if (builder != null) {
            builder.setTitle(title);
            builder.setMessage(msg);
            // builder.show() creates and displays the dialog in one call. There are no buttons, so
            // it can be closed only by cancelling. Unlike textAlert, this method has no null check
            // on context.
            alert = builder.show();
        }
        return alert;
    }

    /**
     * 文字弹层
     * @param context
     * @param params
     * @return
     */
    public static AlertDialog textAlert(Context context, AlertDialogParams params) {
        if (context == null || params == null) {
            return null;
        }
        AlertDialog alert = null;
        AlertDialog.Builder builder;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);
        }

        if (builder == null) {
            return null;
        }

        if (params.mTitleResId > 0) {
            builder.setTitle(params.mTitleResId);
        }
        if (params.mIconResId > 0) {
            builder.setIcon(params.mIconResId);
        }
        // A message resource above 0 takes precedence, and mMessageString is used only when no
        // resource is set.
        if (params.mMessageResId > 0) {
            builder.setMessage(params.mMessageResId);
        } else if (params.mMessageString != null) {
            builder.setMessage(params.mMessageString);
        }

        if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
            builder.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
        }

        // textAlert is the only builder in this class that supports a neutral button. The same
        // rule applies: it needs both a label id and a listener.
        if (params.mNeutralButtonResId > 0 && params.mNeutralButtonClickListener != null) {
            builder.setNeutralButton(params.mNeutralButtonResId, params.mNeutralButtonClickListener);
        }

        if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
            builder.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
        }

        if (params.mOnCancelListener != null) {
            builder.setOnCancelListener(params.mOnCancelListener);
        }

        alert = builder.create();
        if (alert == null) {
            return null;
        }
        alert.show();

        return alert;
    }

    /**
     * Shows a message with a single acknowledgement button. The message resource must be above 0
     * or the method returns null at once, and the title is optional.
     */
    public static AlertDialog showAlertDialog (Context context, int tilte, int message) {
        if (context == null || message <= 0) {
            return null;
        }
        AlertDialog alert = null;
        AlertDialog.Builder builder;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);
        }

        if (builder == null) {
            return null;
        }
        if (tilte > 0) {
            builder.setTitle(tilte);
        }
        builder.setMessage(context.getResources().getString(message));
        // The platform "OK" label is put in the negative-button slot, and its listener only
        // dismisses the dialog.
        builder.setNegativeButton(context.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert = builder.create();
        if (alert == null) {
            return null;
        }
        alert.show();
        return alert;
    }

    /**
     * 显示带有 输入框 的弹窗
     * @param context
     * @hint 输入框 提示语
     */
    public static AlertDialog showEditTextAlertDialog (Context context, String hint, final AlertDialogParams params) {
        // Uses a custom inflated layout with its own OK and cancel views instead of builder
        // buttons, so tapping them does not dismiss the dialog automatically.
        if (context == null || params == null) {
            return null;
        }
        AlertDialog alert = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);

        View view = LayoutInflater.from(context).inflate(R.layout.module_edittext_dialog, null);

        TextView titleTv= (TextView) view.findViewById(R.id.module_edittext_dialog_title);
        final EditText editText = (EditText) view.findViewById(R.id.module_edittext_dialog_edittext);
        TextView okBtn = (TextView) view.findViewById(R.id.module_edittext_dialog_ok_btn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.module_edittext_dialog_cancel_btn);
        View splitV = view.findViewById(R.id.module_edittext_dialog_btn_split);


        // mTitleResId must name a real string resource. It is always looked up, and an unset -1
        // makes getString throw. The string is parsed as HTML, so markup in it is rendered.
        titleTv.setText(Html.fromHtml(context.getResources().getString(params.mTitleResId)));
        editText.setHint(hint);

        builder.setView(view);
        // The builder is made cancelable here, but the two calls on the created dialog below
        // replace that with the caller's isCancelable and isCancelOnTouchOutside.
        builder.setCancelable(true);

        alert = builder.create();
        alert.setCancelable(params.isCancelable);
        alert.setCanceledOnTouchOutside(params.isCancelOnTouchOutside);
        if (alert == null) {
            return null;
        }

        // A final alias is needed so the anonymous click handlers can dismiss this dialog.
        final AlertDialog dialog = alert;

        /**
         * 手动修改 ok 按钮的 标题
         */
        if (params.onPositiviBtnClickListener != null && params.mPositiveButtonResId > 0) {
            okBtn.setText(params.mPositiveButtonResId);
        }
        // The OK handler wraps the current text under "new_value" and passes it to the listener
        // together with the dialog. It does not dismiss anything, so the listener decides whether
        // to close the dialog, for example after validating the input.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newValueString = editText.getText().toString();
                if (params.onPositiviBtnClickListener != null) {
                    Map data = new HashMap();
                    data.put("new_value", newValueString);
                    params.onPositiviBtnClickListener.onClick(dialog, data);
                }
            }
        });

        /**
         * 未设置 cancel 按钮时隐藏该按钮
         */
        if (params.mNegativeButtonResId == -1) {
            cancelBtn.setVisibility(View.GONE);
            splitV.setVisibility(View.GONE);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
            splitV.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        alert.show();

        return alert;
    }

    /**
     * 图片弹层
     * @param context
     * @param params
     * @return
     */

    public static AlertDialog imageAlert(Context context, AlertDialogParams params, Uri imgUri) {
        // The image URI is required here. A null URI returns null before any builder is created.
        if (context == null || params == null || imgUri == null) {
            return null;
        }
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);

        if (builder == null) {
            return null;
        }

        if (params.mTitleResId > 0) {
            builder.setTitle(params.mTitleResId);
        }
        if (params.mIconResId > 0) {
            builder.setIcon(params.mIconResId);
        }
        // Only a message resource is used. mMessageString is ignored by this builder.
        if (params.mMessageResId > 0) {
            builder.setMessage(params.mMessageResId);
        }

        if (params.mPositiveButtonResId > 0 && params.mPositiveButtonClickListener != null) {
            builder.setPositiveButton(params.mPositiveButtonResId, params.mPositiveButtonClickListener);
        }

        if (params.mNegativeButtonResId > 0 && params.mNegativeButtonClickListener != null) {
            builder.setNegativeButton(params.mNegativeButtonResId, params.mNegativeButtonClickListener);
        }

        if (params.mOnCancelListener != null) {
            builder.setOnCancelListener(params.mOnCancelListener);
        }

        // A plain ImageView loaded from the URI becomes the dialog's content view, shown below any
        // title and message.
        if (imgUri != null) {
            ImageView img = new ImageView(context);
            if (img != null) {
                img.setImageURI(imgUri);
                builder.setView(img);
            }
        }

        alertDialog = builder.create();
        if (alertDialog == null) {
            return null;
        }
        alertDialog.show();

        return alertDialog;
    }


    /**
     * 日期弹层
     * @param context
     * @param onDateSetListener
     */
    public static void showDateSetDialog (Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // The picker opens on today's date. Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects, so no adjustment is needed.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, onDateSetListener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * 时间弹层
     * @param context
     * @param onTimeSetListener
     */

    public static void showTimeSetDialog (Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener) {
        // Opens on the current hour and minute. The final true selects 24-hour mode.
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(
                context,
                onTimeSetListener,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true).show();
    }

    /**
     * 显示 选择 年龄 的 弹层
     * @param context
     * @param ageTv
     * @param callback
     */
    public static DialogFragment showSelectAgeDialog (FragmentActivity context, final TextView ageTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory, final UserInfoChangeCallback callback2) {
        // The rows come from AppConstant, and row 7 starts selected. The handler shows the tapped
        // row in ageTv and reports change code 0.
        final String[] ages = AppConstant.ConstantUtils.getAGES();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_age;
        params.mItems = ages;
        params.defaultSelectedIndex = 7; // 选中默认值
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view)
            {
                dialogFragment.dismiss();
                // Only the upper bound is checked. The index comes from the list fragment, which
                // is expected to report a row position.
                if (which < ages.length)
                {
                    String age = ages[which];
                    ageTv.setText(age);

                    if (callback != null)
                    {
                        // The profile model is updated only when callback is non-null. The age is
                        // the integer before the first space of the label, so a label "25 x" gives
                        // 25. A label with no space makes substring(0, -1) throw, and a
                        // non-numeric prefix makes Integer.valueOf throw.
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        upm.user.age = Integer.valueOf(age.substring(0, age.indexOf(" ")));
                        userInfoViewFactory.setmUserInfoModel(upm);
                        callback.onItemChange(0);
                    }

                    // callback2 fires even when callback is null, but in that case the model has
                    // not been updated.
                    if (callback2 != null)
                    {
                        callback2.onItemChange(0);
                    }

                }

            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示 选择 身高 的 弹层
     * @param context
     * @param heightTv
     * @param callback
     */
    public static DialogFragment showSelectHeightDialog (FragmentActivity context, final TextView heightTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory, final UserInfoChangeCallback callback2) {
        // Same flow as the age picker, with row 25 preselected and change code 1. The number
        // before the first space of the label is parsed into user.tall.
        final String[] heights = AppConstant.ConstantUtils.getHEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_height;
        params.mItems = heights;
        params.defaultSelectedIndex = 25; // 选中默认值
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which < heights.length) {
                    String height = heights[which];
                    heightTv.setText(height);
                    if (callback != null) {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // The model from getmUserInfoModel is changed in place here and is not
                        // handed back with setmUserInfoModel, unlike the age picker.
                        upm.user.tall = Integer.valueOf(height.substring(0, height.indexOf(" ")));
                        callback.onItemChange(1);
                    }

                    if (callback2 != null) {
                        callback2.onItemChange(1);
                    }

                }
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示 选择 体重 的 弹层
     * @param context
     * @param weightTv
     * @param callback
     */
    public static DialogFragment showSelectWeightDialog (FragmentActivity context, final TextView weightTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory, final UserInfoChangeCallback callback2) {
        // Same flow as the age picker, with row 10 preselected and change code 2. The number
        // before the first space of the label is stored in user.weight.
        final String[] weights = AppConstant.ConstantUtils.getWEIGHTS();
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_weight;
        params.mItems = weights;
        params.defaultSelectedIndex = 10; // 选中默认值
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which < weights.length) {
                    String weight = weights[which];
                    weightTv.setText(weight);
                    if (callback != null) {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        upm.user.weight = Integer.valueOf(weight.substring(0, weight.indexOf(" ")));
                        callback.onItemChange(2);
                    }

                    if (callback2 != null) {
                        callback2.onItemChange(2);
                    }
                }
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示 选择 收入 的 弹层
     * @param context
     * @param revenueTv
     * @param callback
     */
    public static DialogFragment showSelectRevenueDialog (FragmentActivity context, final TextView revenueTv, final UserInfoChangeCallback callback, final UserInfoViewFactory userInfoViewFactory, final UserInfoChangeCallback callback2) {
        // These are five fixed income bands. The stored value is derived from the row index, not
        // from the label text.
        final String[] revenus = {"10万以下", "10-30万", "30-50万", "50-100万", "100万以上"};
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.choice_revenue;
        params.mItems = revenus;
        params.defaultSelectedIndex = 0; // 选中默认值
        params.fragmentManager = context.getSupportFragmentManager();
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which < revenus.length) {
                    String revenu = revenus[which];
                    revenueTv.setText(revenu);
                    if (callback != null) {
                        UserProfileModel upm = userInfoViewFactory.getmUserInfoModel();
                        // income = (index + 1) * 10. For example, row 0 gives 10, row 2 gives 30
                        // and row 4 gives 50.
                        upm.user.income = (which + 1) * 10;
                        callback.onItemChange(3);
                    }

                    if (callback2 != null) {
                        callback2.onItemChange(3);
                    }

                }
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示选择感情状态弹层
     * @param context
     * @param textView
     * @param callback
     */
    public static DialogFragment showSelectMaritalStatusDialog(final FragmentActivity context, final UserProfileModel userInfoModel, final TextView textView, final UserInfoChangeCallback callback, final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.marital_status_select_tips;

        // Kept parallel with nameArr. Both lengths are part of the bounds check, and a pick
        // updates only the TextView and reports change code 5.
        final Boolean[] nameBooleanArr = {false, true};
        final String[] nameArr = {context.getString(R.string.unmarried), context.getString(R.string.married)};

        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "maritalStatusDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                // Without a profile model and its user, the tap only dismisses. The dismiss runs
                // after the update, unlike the age, height, weight and revenue pickers.
                if (userInfoModel != null && userInfoModel.user != null) {
                    if (which >= 0 && nameBooleanArr.length > which && nameArr.length > which) {
                        textView.setText(nameArr[which]);

                        if (callback != null) {
                            callback.onItemChange(5);
                        }
                        if (callback2 != null) {
                            callback2.onItemChange(5);
                        }

                    }
                }
                dialogFragment.dismiss();
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示 选择 星座 的 弹层
     * @param context
     * @param textView
     * @param callback
     */
    public static DialogFragment showSelectConstellationDialog (final FragmentActivity context, final UserProfileModel userInfoModel, final TextView textView, final UserInfoChangeCallback callback, final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.constellation_select_tips;

        // The row index maps both arrays, so this enum order must match the labels in nameArr one
        // for one, twelve entries each.
        final EConstellation[] nameXzArr = {
                EConstellation.XZ_ARIES, // 白羊座
                EConstellation.XZ_TAURUS,  // 金牛座
                EConstellation.XZ_GEMINI,  // 双子座
                EConstellation.XZ_CANCER,  // 巨蟹座
                EConstellation.XZ_LEO,  // 狮子座
                EConstellation.XZ_VIRGO,  // 处女座
                EConstellation.XZ_LIBRA,  // 天秤座
                EConstellation.XZ_SCORPIO,  // 天蝎座
                EConstellation.XZ_SAGITTARIUS,  // 射手座
                EConstellation.XZ_CAPRICORN,  // 摩羯座
                EConstellation.XZ_AQUARIUS,  // 水瓶座
                EConstellation.XZ_PISCES  // 双鱼座
        };

        final String[] nameArr = {"白羊座","金牛座", "双子座","巨蟹座", "狮子座","处女座", "天秤座","天蝎座", "射手座","摩羯座", "水瓶座","双鱼座"};

        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "constellationDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view)
            {
                if (userInfoModel != null && userInfoModel.user != null)
                {
                    if (which >= 0 && nameArr.length > which)
                    {
                        // Writes the chosen enum into the profile, then reports change code 5, the
                        // same code used by the marital-status and occupation pickers.
                        userInfoModel.user.xz = nameXzArr[which];
                        textView.setText(nameArr[which]);

                        if (callback != null)
                        {
                            callback.onItemChange(5);
                        }
                        if (callback2 != null)
                        {
                            callback2.onItemChange(5);
                        }

                    }
                }
                dialogFragment.dismiss();
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示选择 约会对象 弹层
     * @param context
     * @param textView
     * @param callback
     */
    public static DialogFragment showSelectDatingBeauDialog (final FragmentActivity context, final UserProfileModel userInfoModel, final TextView textView, final UserInfoChangeCallback callback) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.dating_beau_select_tips;

        // Kept parallel with the three labels below. A pick updates only the TextView and reports
        // change code 6. There is no second callback here.
        final EDatingTarget[] nameEDatingTargetArr = {EDatingTarget.BOTH, EDatingTarget.MALE, EDatingTarget.FEMALE};

        final String[] nameArr = {context.getString(R.string.dating_beau_all), context.getString(R.string.dating_beau_man), context.getString(R.string.dating_beau_woman)};

        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "datingBeauDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view)
            {
                if (userInfoModel != null && userInfoModel.user != null)
                {
                    if (which >= 0 && nameEDatingTargetArr.length > which && nameArr.length > which)
                    {
                        textView.setText(nameArr[which]);

                        if (callback != null)
                        {
                            callback.onItemChange(6);
                        }

                    }
                }
                dialogFragment.dismiss();
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * 显示 选择 职业 的 弹层
     * @param context
     * @param textView
     * @param callback
     */
    public static DialogFragment showSelectSchoolDialog (final FragmentActivity context, final UserProfileModel userInfoModel, final TextView textView, final UserInfoChangeCallback callback, final UserInfoChangeCallback callback2) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.occupation_select_tips;

        // Fourteen enum values matched by position with the fourteen labels in nameArr. Reordering
        // one array without the other stores the wrong occupation.
        final EOccupation[] nameOccupationArr = {
                EOccupation.STUDENT,
                EOccupation.IT,
                EOccupation.MEDIA,
                EOccupation.BANKING,
                EOccupation.LAW,
                EOccupation.CONSULTING,
                EOccupation.CULTURE,
                EOccupation.MOVIES,
                EOccupation.EDUCATION,
                EOccupation.REALTY,
                EOccupation.MEDICAL,
                EOccupation.ENVIRONMENTAL,
                EOccupation.GOVERNMENT,
                EOccupation.OTHER
        };

        final String[] nameArr = {"学生", "IT/互联网/通信", "媒体/公关", "金融", "法律", "咨询", "文化/艺术", "影视/娱乐", "教育/科研", "房地产/建筑", "医药/健康", "能源/环保", "政府机构", "其他"};

        params.mItems = nameArr;
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "occupationSelectDialogTag";
        params.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view)
            {
                if (userInfoModel != null && userInfoModel.user != null)
                {
                    if (which >= 0 && nameOccupationArr.length > which && nameArr.length > which)
                    {
                        // The chosen enum is stored in user.occupation_id, and change code 5 is
                        // reported.
                        userInfoModel.user.occupation_id = nameOccupationArr[which];
                        textView.setText(nameArr[which]);

                        if (callback != null)
                        {
                            callback.onItemChange(5);
                        }

                        if (callback2 != null)
                        {
                            callback2.onItemChange(5);
                        }

                    }
                }
                dialogFragment.dismiss();
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return dialog;
    }

    /**
     * The callback used by showEditTextAlertDialog. The map carries the entered text under the key
     * "new_value".
     */
    public interface OnPositiveBtnClickListener {
        public void onClick(DialogInterface dialog, Map data);
    }


    /**
     * 显示发送手机号弹层
     * @param params
     * @return
     */
    public static CustomDialog showSendMobileDialog (Context context, AlertDialogParams params) {
        if (context == null || params == null) {
            return null;
        }
        CustomDialog alert = null;
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        if (builder == null) {
            return null;
        }
        if (params.mTitleResId > 0) {
            builder.setTitle(params.mTitleResId);
        }
        // An empty message string is treated the same as null, and no message is set.
        if (params.mMessageString != null && params.mMessageString.length() > 0) {
            builder.setMessage(params.mMessageString);
        }
        final ImageView view_content = new ImageView(context);
        if (view_content == null) {
            return null;
        } else {
            // The positive button is optional. The negative label is always looked up, so
            // mNegativeButtonResId must name a string resource.
            if (params.mPositiveButtonClickListener != null && params.mPositiveButtonResId > 0) {
                builder.setPositiveButton(context.getResources().getString(params.mPositiveButtonResId),
                        params.mPositiveButtonClickListener);
            }

            builder.setNegativeButton(context.getResources().getString(params.mNegativeButtonResId),
                    params.mNegativeButtonClickListener);

            alert = builder.create();
            if (alert == null) {
                return null;
            }

            alert.show();
            return alert;
        }
    }

    /**
     * 余额不足弹层
     * @return
     */
    public static DialogFragment showLackOfBalanceDialog(final Context mContext, String erroMsg) {
        // mContext must be a FragmentActivity because of the cast below. Row 0 opens the store,
        // row 1 opens the invite screen, and row 2 only dismisses.
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleStr = erroMsg;
        params.mItems = new String[]{mContext.getString(R.string.pay_immediately), mContext.getString(R.string.invite_friends), mContext.getString(R.string.remind_me_later)};
        params.fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
        params.fragmentTag = "lackOfBalanceDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(mContext, StoreActivity.class);
                        intent.putExtra("titleHasLeftBack", true);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an existing StoreActivity in the task is
                        // brought forward and the activities above it are finished, instead of a
                        // new copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        showInviteFriendsEarnGoldDialog(mContext);
                        break;
                    default:
                        break;
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    /**
     * 邀请好友赚金币
     * @param context
     */
    public static void showInviteFriendsEarnGoldDialog(final Context context) {
        // No dialog is shown. The method directly starts DiscountCodeActivity.
        Intent intent = new Intent(context, DiscountCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 30010 错误码
     * @param context
     * @param userModel
     * @return
     */
    public static AlertDialog showFailDialog30010 (Context context, UserModel userModel) {
        // Shows a fixed tip with cancel and "look over" buttons. Both buttons close the dialog
        // through the default AlertDialog button handling.
        AlertDialog.Builder alert;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            alert = new AlertDialog.Builder(context);
        } else {
            alert = new AlertDialog.Builder(context, R.style.myDialog_Holo_Light);
        }
        alert.setTitle(R.string.tips);
        alert.setMessage(R.string.deal_conflict);
        alert.setCancelable(true);
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.look_over, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return alert.show();
    }


    /**
     * 视频审核弹层
     * @param context
     * @param userProfileModel
     */
    public static void checkVideoAuthAlert(boolean afterRegister, final FragmentActivity context, final UserProfileModel userProfileModel) {
        // Chooses between the after-registration prompt and the after-login prompt. Both are
        // driven by the same AppPreference flag and last-shown time.
        AppPreference ap = AppPreference.getInstance(context);
        if (afterRegister) {
            // 注册成功后弹层
            if (ap.getVideoAuthAlertFlag()) {
                long preTime = ap.getVideoAuthAlertTime();
                if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                    showVideoAuthDialog(context);
                    ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
                }
            }
        } else {
            // 用户登录后的弹层
            boolean flag = ap.getVideoAuthAlertFlag();
            if (flag) {
                // The login path needs a non-null userProfileModel.user and is skipped entirely
                // for users whose video is already verified.
                if (!userProfileModel.user.video_verify) {
                    long preTime = ap.getVideoAuthAlertTime();
                    if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                        int alertCount = ap.getVideoAuthAlertCount();
                        // At most three prompts are shown. For example, with a stored count of 2
                        // the prompt shows and 3 is saved. The next time it is due, the count of 3
                        // turns the flag off for good without showing anything.
                        if (alertCount < 3) {
                            alertCount ++;
                            showVideoAuthDialog(context);
                            ap.setVideoAuthAlertTime(DateFormatUtil.getCurrentTime());
                            ap.setVideoAuthAlertCount(alertCount);
                        } else {
                            ap.setVideoAuthAlertFlag(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Row 0 opens video verification, row 1 opens profession verification, and row 2 matches no
     * case, so it only dismisses. Outside taps cannot close this prompt.
     */
    public static DialogFragment showVideoAuthDialog (final FragmentActivity context) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.you_can_video_auth;
        params.mItems = new String[]{context.getString(R.string.video_auth), context.getString(R.string.profession_auth), context.getString(R.string.remind_me_later)};
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "videoAuthTipsDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View v) {
                dialogFragment.dismiss();
                Intent intent;
                switch (which) {
                    case 0:
                        intent = new Intent(context, UploadVideoAuthActivity.class);
                        context.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(context, ProfessionAuthFirstActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        };
        params.isCancelOnTouchOutside = false;
        DialogFragment dialog = singleChoseAlert(context, params, -1);
        return dialog;
    }


    /**
     * 打开 应用程序后 判断是否需要提示 打开通知
     * @param context
     */
    public static void checkNotifyAlert(FragmentActivity context, UserProfileModel mUserProfileModel) {
        AppPreference ap = AppPreference.getInstance(context);
        // The two branches use separate preference keys (the "P" getters and setters versus the
        // plain ones), so each kind of reminder keeps its own three-prompt budget.
        if (ap.getNotifyDisplayable()) // 关闭了一系列通知
        {
            // 判断当前是否有权限使用通知
            if (AppTools.checkOp(context, 11) > 0) {
                long preTime = ap.getPromptNotifyTimeP();
                if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                    int alertCount = ap.getPromptNotifyCountP();
                    // When the count reaches 3, the prompt simply stops appearing. Unlike the
                    // video reminder, no flag is cleared, so the time and count stay as stored.
                    if (alertCount < 3) {
                        alertCount++;
                        showNotifyPermissionOnDialog(context, true);
                        ap.setPromptNotifyTimeP(DateFormatUtil.getCurrentTime());
                        ap.setPromptNotifyCountP(alertCount);
                    }
                }
            }

        } else {
            long preTime = ap.getPromptNotifyTime();
            if (preTime >= 0 && DateFormatUtil.isOneWeek(preTime)) {
                int alertCount = ap.getPromptNotifyCount();
                if (alertCount < 3) {
                    alertCount++;
                    // This branch sends the user to the in-app settings screen, not the system
                    // app-details page.
                    promptNotificationOnDialog(context, mUserProfileModel);
                    ap.setPromptNotifyTime(DateFormatUtil.getCurrentTime());
                    ap.setPromptNotifyCount(alertCount);
                }
            }
        }
    }

    /**
     * 动态修改 通知设置
     *
     * @param context
     * @return
     */
    public static DialogFragment promptNotificationOnDialog(final FragmentActivity context, final UserProfileModel mUserProfileModel) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.you_can_turn_notify;
        params.mItems = new String[]{context.getString(R.string.turn_on_now), context.getString(R.string.remind_me_later)};
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "notifyTipsDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View v) {
                dialogFragment.dismiss();
                Intent intent;
                switch (which) {
                    case 0:
                        // Opens SettingActivity with the profile and isTurnNotification = true.
                        // Row 1 only dismisses.
                        intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("userProfileModel", mUserProfileModel);
                        intent.putExtra("isTurnNotification", true);
                        context.startActivity(intent);
                        break;
                }
            }
        };
        params.isCancelOnTouchOutside = false;
        DialogFragment dialog = singleChoseAlert(context, params, -1);
        return dialog;
    }


    /**
     * 打开 应用程序后 提示打开通知权限
     * @param context
     */
    public static DialogFragment showNotifyPermissionOnDialog(final FragmentActivity context) {
        // Uses the per-setting title (isAllclose = false).
        return showNotifyPermissionOnDialog(context, false);
    }

    /**
     *
     * @param context
     * @param isAllclose true : 手机通知全部关闭 ;
     *                   false : 独立单独关闭 情况下
     * @return
     */
    public static DialogFragment showNotifyPermissionOnDialog(final FragmentActivity context, boolean isAllclose) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.you_can_turn_notify_permission;
        // Only the title differs between the two cases. The action is the same either way.
        if (isAllclose) {
            params.mTitleResId = R.string.you_can_turn_notify;
        }
        params.mItems = new String[]{context.getString(R.string.turn_on_now), context.getString(R.string.remind_me_later)};
        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "notifyPermissionTipsDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View v) {
                dialogFragment.dismiss();
                Intent intent;
                switch (which) {
                    case 0:
                        // 跳转到本应用的系统详情设置页
                        Uri packageURI = Uri.parse("package:"+context.getPackageName());
                        intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                        break;
                }
            }
        };
        params.isCancelOnTouchOutside = false;
        DialogFragment dialog = singleChoseAlert(context, params, -1);
        return dialog;
    }


    /**
     * 弹出 复制 号码 的弹窗
     * @param mContext
     * @param phoneNum
     */
    public static void choicePhoneAction(final FragmentActivity mContext, final String phoneNum) {
        AlertDialogParams params = new AlertDialogParams();
        // The number itself is the title, and the only row copies it.
        params.mTitleStr = phoneNum;
        params.mItems = new String[]{mContext.getString(R.string.copy_phone_num)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "phoneActionDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        // 复制到剪切板
                        ClipboardManager cm = SystemUtil.getSystemClipboardManager(mContext);
                        // Copies the number as plain text labelled "phone_num" to the system
                        // clipboard and then confirms with a short toast.
                        ClipData clipData = ClipData.newPlainText("phone_num", phoneNum);
                        cm.setPrimaryClip(clipData);
                        Toast.makeText(mContext, R.string.phone_copy_success, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        };
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }

    public static DialogFragment changeLocationTipsDialog(final FragmentActivity mContext,  final String[] address, final String[] oldAddress) {
        AlertDialogParams params = new AlertDialogParams();
        // address must hold at least two entries, province then city. They are joined with a space
        // under the fixed prompt text.
        final String province = address[0];
        final String city = address[1];
        String location = province + " " + city;
        params.mTitleStr = "将所在地更改为您当前的位置？" + "\n" + location;
        params.mItems = new String[]{mContext.getString(R.string.ok), mContext.getString(R.string.remind_me_later)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "changeLocationDialog";
        params.isCancelOnTouchOutside = false;
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        // This local params shadows the dialog params above. It carries only the
                        // two location fields sent to the server.
                        SettingUpdateSingleMethodParams params = new SettingUpdateSingleMethodParams();
                        params.location_0 = province;
                        params.location_1 = city;
                        SettingUpdateTask settingTask = new SettingUpdateTask(mContext, new TaskOverCallback() {
                            @Override
                            public <T> void onTaskOver(T... obj) {
                                // The task is expected to pass a BaseAPI.ErrorInfo as its first
                                // result. Error code 0 counts as success. Any other code shows
                                // errorMsg, and a null result does nothing.
                                BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                                if (errorInfo != null && errorInfo.errorCode == 0) {
                                    // The push tags are swapped, removing the old location and
                                    // adding the new one, only when oldAddress has at least two
                                    // entries. Otherwise the server is updated but the tags are
                                    // left alone.
                                    if (oldAddress != null && oldAddress.length >= 2) {
                                        XGUtil.deletelocationTag(mContext.getApplicationContext(), oldAddress[0], oldAddress[1]);
                                        XGUtil.setlocationTag(mContext.getApplicationContext(), province, city);
                                    }
                                } else if (errorInfo != null) {
                                    Toast.makeText(mContext, errorInfo.errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        settingTask.start(params);
                        break;
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }


    /**
     * 拉黑某人
     * @param mContext
     * @param banParams
     * @param banTaskOver
     */
    public static DialogFragment banSomeOne(final FragmentActivity mContext, final BlackBanMethodParams banParams, final TaskOverCallback banTaskOver) {

        AlertDialogParams params = new AlertDialogParams();

        params.mTitleResId = R.string.ban_tips;
        params.mItems = new String[]{mContext.getString(R.string.yes), mContext.getString(R.string.no)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "banSomeOneDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        // "Yes" starts the ban request and passes the caller's callback through to
                        // BlackListBanTask. "No" only dismisses.
                        BlackListBanTask banTask = new BlackListBanTask(mContext, banTaskOver);
                        banTask.start(banParams);
                        break;
                }
            }
        };

        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    public static DialogFragment showStealthCardPeriod(final FragmentActivity mContext, final DialogItemClickListener dialogItemClickListener) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.buy_stealth_card_choose_period;
        params.mItems = new String[]{mContext.getString(R.string.monthly_price_stealth_card), mContext.getString(R.string.quarterly_price_stealth_card), mContext.getString(R.string.yearly_price_stealth_card)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "stealthCardPeridDialog";
        // The caller's listener handles everything here, including dismissing the fragment,
        // because no wrapper is added.
        params.mSingleItemsClickListener = dialogItemClickListener;
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    /**
     * 弹层提示需要 VIP
     * @param mContext
     */
    public static DialogFragment showVIPNecessaryDialog (final FragmentActivity mContext, String descStr) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleStr = mContext.getString(R.string.vip_necessary);
        // The caller's text is shown as the secondary description line below the fixed title.
        params.desction = descStr;
        params.mItems = new String[]{mContext.getString(R.string.see_vip_detail), mContext.getString(R.string.cancel)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "vipNeceD";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(mContext, VIPAuthActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    /**
     *  约会卡片联系方式不匹配提示
     * @param mContext
     * @param descStr
     * @param callback
     * @return
     */
    public static DialogFragment showVIPNeceForDateTypes(final FragmentActivity mContext, String descStr, final ErrorTreat.ErrorTreatCallback callback) {
        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.date_types_not_match;
        params.mItems = new String[]{mContext.getString(R.string.upgrade_to_vip), mContext.getString(R.string.edit_date_type)};
        params.desction = descStr;
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "vipNeceDate";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                // Row 0 opens VIP upgrade, and row 1 hands control back through the caller's
                // ErrorTreatCallback, if one was given.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(mContext, VIPAuthActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 1:
                        if (callback != null) {
                            callback.callback();
                        }
                        break;
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    public static DialogFragment showStealthCardNeedDialog(final FragmentActivity mContext) {
        AlertDialogParams params = new AlertDialogParams();
        // Row 0 opens the stealth card page, and row 1 only dismisses.
        params.mTitleResId = R.string.stealth_card_necessary;
        params.mItems = new String[]{mContext.getString(R.string.detail_view), mContext.getString(R.string.cancel)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "stealthCardNeed";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(mContext, StealthCardActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    public static DialogFragment showSecureCardNeedDialog(final FragmentActivity mContext) {
        AlertDialogParams params = new AlertDialogParams();
        // Row 0 opens the secure card page, and row 1 only dismisses.
        params.mTitleResId = R.string.secure_card_necessary;
        params.mItems = new String[]{mContext.getString(R.string.detail_view), mContext.getString(R.string.cancel)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "secureCardNeed";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(mContext, SecureCardActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }

    /**
     * 照片太少时提示上传照片
     * @param mContext
     */

    public static void uploadPhotoDialog (final FragmentActivity mContext) {
        AlertDialogParams params = new AlertDialogParams();
        // The title joins a fixed sentence with a string resource. Row 0 opens the photo album,
        // and row 1 only dismisses.
        params.mTitleStr = "您的照片太少啦！" + mContext.getResources().getString(R.string.photo_is_letto);
        params.mItems = new String[]{"立即上传照片", "取消"};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "uploadPhotoDialog";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        Intent intent = new Intent (mContext, PhotoAlbumActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }


    /**
     * 显示 约会 草稿提示 未上传照片
     * @param mContext
     * @param user
     * @param onPublishOver
     * @return
     */
    public static DialogFragment showNoPhotoManTips (final FragmentActivity mContext, final UserModel user, final OnPublishOver onPublishOver) {

        // Nothing is shown unless the user id, photo count and gender are all present. Only male
        // users with zero photos are prompted.
        if (user == null || user.userId == null || user.photo_count == null || user.gender == null) {
            return null;
        }

        if (user.gender != EGender.MALE || user.photo_count > 0) {
            return null;
        }

        /**
         * 根据上次提示时间判断是否需要再次提示, -2 表示不再提示
         */
        AppPreference appPre = AppPreference.getInstance (mContext);
        // The last prompt time is stored per user, keyed by the user id as a string.
        long lastTipsTime = appPre.getNoPhotoManTipsTime(String.valueOf(user.userId));

        // The stored value -2 means "never show again", and -1 means show now. A positive time
        // shows only when DateFormatUtil.isOneWeek accepts it. Any other value, such as 0, returns
        // null without a prompt.
        if (lastTipsTime != -2) {
            if (lastTipsTime == -1 || lastTipsTime > 0 && DateFormatUtil.isOneWeek(lastTipsTime)) {

            } else {
                return null;
            }
        } else {
            return null;
        }


        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.no_photo_tips;
        params.mItems = new String[]{mContext.getString(R.string.upload_now), mContext.getString(R.string.remind_me_later), mContext.getString(R.string.never_alert)};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "noPhotoTips";
        // Neither back nor an outside tap closes this prompt, so the user must pick one of the
        // three rows.
        params.isCancelOnTouchOutside = false;
        params.isCancelable = false;
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
                switch (which) {
                    case 0:
                        if (mContext != null) {
                            if (!mContext.isFinishing()) {
                                Intent intent = new Intent (mContext, PhotoAlbumActivity.class);
                                mContext.startActivity(intent);

                                // 隐藏 发布界面
                                if (mContext.getLocalClassName() != null && mContext.getLocalClassName().contains("PublishDateSecondActivity")) {
                                    mContext.finish();
                                }
                            }
                        }
                        break;
                    case 1:
                        /**
                         * 修改约会发布提示弹层字段
                         */
                        AppPreference.getInstance(mContext).setNoPhotoManTipsTime(DateFormatUtil.getCurrentTime(), String.valueOf(user.userId));
                        break;
                    case 2:
                        // 不再提示
                        AppPreference.getInstance(mContext).setNoPhotoManTipsTime(-2, String.valueOf(user.userId));
                        break;
                }
                // The publish continuation runs for "later" and "never" but not for "upload now".
                // In that case the user goes to the album instead.
                if (onPublishOver != null) {
                    if (which != 0) {
                        onPublishOver.onPublishOver();
                    }
                }
            }
        };
        DialogFragment dialog = AlertDialogUtil.singleChoseAlert(mContext, params, -1);
        return dialog;
    }


    /**
     * 选择 图片 从 相册 或 照相机 弹层
     *
     * @param context
     * @param isNeedCrop
     */
    public static DialogFragment showChangePhotoDialog(final FragmentActivity context, final boolean isNeedCrop, final Fragment startFromFragment, UserModel user) {
        if (context == null || context.isFinishing()) {
            return null;
        }

        // With no user, the preview row is given an empty file name.
        String avatarFileName = user != null ? user.avatar_fname : "";


        AlertDialogParams params = new AlertDialogParams();
        params.mTitleResId = R.string.add_edit_or_check;

        final String[] nameArr = {
                context.getString(R.string.local_album),
                context.getString(R.string.take_photo),
                context.getString(R.string.show_big_pic)};

        params.mItems = nameArr;

        params.fragmentManager = context.getSupportFragmentManager();
        params.fragmentTag = "getPhotoTypeDialog";

        final String mUrl = avatarFileName;

        params.mSingleItemsClickListener = new DialogItemClickListener()
        {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View v)
            {
                dialogFragment.dismiss();

                if (context == null) return;

                // The request codes depend on cropping. The gallery uses 2 with crop and 4
                // without, and the camera uses 1 with crop and 3 without. When started from a
                // fragment, the result goes to that fragment's onActivityResult instead of the
                // activity's.
                switch (which)
                {
                    case 0:
                        Intent intent = GetPhotoUtil.getGalleryIntent(context);
                        if (startFromFragment == null) // activity
                        {
                            context.startActivityForResult(intent, !isNeedCrop ? 4 : 2);
                        } else // fragment
                        {
                            startFromFragment.startActivityForResult(intent, !isNeedCrop ? 4 : 2);
                        }
                        break;
                    case 1:
                        Intent intent1 = GetPhotoUtil.getCameraIntent(context);
                        // A null camera intent means the camera row does nothing beyond
                        // dismissing.
                        if (intent1 != null)
                        {
                            if (startFromFragment == null && context != null && !context.isFinishing())
                            {
                                context.startActivityForResult(intent1, isNeedCrop ? 1 : 3);
                            } else if (startFromFragment != null)
                            {
                                startFromFragment.startActivityForResult(intent1, !isNeedCrop ? 3 : 1);
                            }
                        }
                        break;
                    case 2:
                        // Opens the single-image preview with the avatar file name captured when
                        // the dialog was built.
                        if (context != null) {
                            Intent intentToEdit = new Intent(context, PreviewPageImgActivity.class);
                            intentToEdit.putExtra("isOne", true);
                            intentToEdit.putExtra("fName", mUrl);
                            context.startActivity(intentToEdit);
                        } else if (startFromFragment != null) {
                            Intent intentToEdit = new Intent(startFromFragment.getActivity(), PreviewPageImgActivity.class);
                            intentToEdit.putExtra("isOne", true);
                            intentToEdit.putExtra("fName", mUrl);
                            startFromFragment.getActivity().startActivity(intentToEdit);
                        }
                        break;
                }
            }

        };
        DialogFragment mShowAlert = AlertDialogUtil.singleChoseAlert(context, params, -1);
        return mShowAlert;
    }




    public static void showMemberLevelAndRightView(Context context) {
        // Reads the stored user. Nothing opens without a user and a gender.
        UserModel user = UserModelPreferences.getInstance(context).getUserModel();

        if (user == null) {
            return;
        }

        if (user.gender == null) {
            return;
        }

        UserProfileModel userProfile = new UserProfileModel();
        userProfile.user = user;

        Intent intent = new Intent();

        intent.setClass(context, MemberLevelDescFemaleActivity.class);

        // Both the MALE and FEMALE branches open MemberLevelDescFemaleActivity with the same
        // profile extra. Any other gender value opens nothing.
        if (user.gender == EGender.MALE) { // 男性
            intent.putExtra("userProfileModel", userProfile);
            context.startActivity(intent);
        } else if (user.gender == EGender.FEMALE) {  // 女性
            intent.putExtra("userProfileModel", userProfile);
            context.startActivity(intent);
        }
    }


    /**
     * 没有开启通知提示弹层
     * @param context
     * @return
     */
    public static DialogFragment noNotifyTipsDialog(Context context, AlertDialogParams params, NotifyTipsDialogFragment.OnClickOver onClickOver) {
        // Uses the same guard and Activity cast as singleChoseAlert. From params, only the
        // FragmentManager and tag are used. The fragment's only argument is the Serializable click
        // callback.
        if (context == null || params == null || ((Activity) context).isFinishing()) {
            return null;
        }
        DialogFragment dialogFragment = new NotifyTipsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("onClickOverInterface", onClickOver);
        dialogFragment.setArguments(args);

        try {
            dialogFragment.show(params.fragmentManager, params.fragmentTag);
        } catch (Exception e) {
            e.printStackTrace();
            dialogFragment = null;
        }
        return dialogFragment;
    }


    /**
     * 租约时长 最长限制
     * @param mContext
     */
    public static void showMaxDuration (FragmentActivity mContext) {

        AlertDialogParams params = new AlertDialogParams();
        // A one-row notice. The only row dismisses, so it works as a plain acknowledgement.
        params.mTitleStr = "租约持续时间最长为8小时哦，请修改开始或结束时间！";
        params.mItems = new String[]{"确定"};
        params.fragmentManager = mContext.getSupportFragmentManager();
        params.fragmentTag = "showMaxDuration";
        params.mSingleItemsClickListener = new DialogItemClickListener() {
            @Override
            public void onDialogItemClickListener(DialogFragment dialogFragment, int which, Integer indexId, View view) {
                dialogFragment.dismiss();
            }
        };
        AlertDialogUtil.singleChoseAlert(mContext, params, -1);
    }
}
