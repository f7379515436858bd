/*
 * A themed dialog whose Builder collects texts, listeners and flags, then create() inflates one
 * fixed layout and configures its views from them. show() widens the window to 400 dp and centres
 * it on pad or HD-phone screens before showing, and shows nothing when the context is null. In
 * group mode the message becomes a fixed tip, and an edit text is shown prefilled with the given
 * name and exposed through the builder's public editText field. A message, when set, takes
 * precedence over a custom content view. Button clicks pass the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE to the caller's listener.
 */
package com.welmerex.sprite.sdk.photoselect.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.sprite.sdk.photoselect.R;
import com.welmerex.sprite.sdk.photoselect.util.ActivityUtil;
import com.welmerex.sprite.sdk.photoselect.util.ImageLoader;
import com.welmerex.sprite.sdk.photoselect.util.StringUtils;
import com.welmerex.sprite.sdk.photoselect.util.Utils;

public class CustomDialog extends Dialog {
    /**
     * Kept so show() can check the screen type. If it is null, show() does nothing.
     */
    private Context mContext;
    
    public CustomDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }
    
    public CustomDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    public void show() {
        if (mContext != null) {
            if (ActivityUtil.isPad(mContext)
                    || ActivityUtil.isPhoneHD(mContext)) {
                Window window = this.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // 400 dp is converted to pixels for this display. Other screens keep the width
                // given by the theme.
                layoutParams.width = Utils.dip2px(mContext, 400);
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
            super.show();
        }
    }
    
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private Drawable icon;
        /**
         * 20 works as "no custom limit": create() adds a length filter only when this value
         * differs from 20, so setting 20 explicitly adds no filter.
         */
        private int titlelimit = 20;
        /**
         * Applied only when a message is set.
         */
        private int msgGravity = Gravity.LEFT;
        /**
         * Assigned only inside create() when group mode is on; otherwise it stays null.
         */
        public EditText editText;
        private boolean isIconVisible = true;
        /**
         * Besides the group edit text, this flag also shows or hides the message text in create(),
         * even outside group mode.
         */
        private boolean isEditTextVisible = true;
        private boolean isTitleVisible = true;
        private boolean isUsedByGroup = false;
        private boolean isTitleInCenter = false;
        private boolean isOverstriking = false;
        private String preGroupName;
        private String positiveButtonText;
        private String negativeButtonText;
        private String hrefIcon;
        private View contentView;
        
        private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        protected ImageLoader imageLoader;
        
        /**
         * Unlike the other setters, it returns nothing, so it cannot be part of a call chain.
         */
        public void setTitlelimit(int titlelimit) {
            this.titlelimit = titlelimit;
        }
        
        public Builder(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
        }
        
        public Builder setTitleInCenter(boolean isTitleInCenter) {
            this.isTitleInCenter = isTitleInCenter;
            return this;
        }
        
        /**
         * Makes the title bold by using fake bold on its paint, not a bold typeface.
         */
        public Builder setOverstriking(boolean isOverstriking) {
            this.isOverstriking = isOverstriking;
            return this;
        }
        
        /**
         * Set the Dialog icon from a drawable
         * 
         * @param icon
         *            Drawable for icon to be placed beside the title
         * @return This Builder object to allow for chaining of calls to set
         *         methods
         */
        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }
        
        public Builder setHrefIcon(String url) {
            this.hrefIcon = url;
            return this;
        }
        
        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        /**
         * Takes a Gravity constant. It replaces the message gravity in create(), including the
         * centring that group mode applies.
         */
        public Builder setMessageTxtGravity(int gravity) {
            this.msgGravity = gravity;
            return this;
        }
        
        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The resource must be plain text, because getText returns a CharSequence and styled
            // text would fail the cast to String.
            this.message = (String) context.getText(message);
            return this;
        }
        
        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }
        
        /**
         * Set the Dialog title from String
         */
        
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        public Builder setContentView(View v) {
            // Used only when no message is set; otherwise create() ignores it.
            this.contentView = v;
            return this;
        }
        
        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            // Same plain-text requirement as the resource setMessage.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        public Builder setIconVisible(boolean isIconVisible) {
            this.isIconVisible = isIconVisible;
            return this;
        }
        
        public Builder setEditTextVisible(boolean isEditTextVisible) {
            this.isEditTextVisible = isEditTextVisible;
            return this;
        }
        
        public Builder setTitleVisible(boolean isTitleVisible) {
            this.isTitleVisible = isTitleVisible;
            return this;
        }
        
        /**
         * Turns on group mode; a non-empty name becomes the starting text of the edit text.
         */
        public Builder usedByGroup(boolean isUsedByGroup, String name) {
            this.isUsedByGroup = isUsedByGroup;
            this.preGroupName = name;
            return this;
        }
        
        /**
         * Create the custom dialog
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.fhsprite_photoselector_custom_dialog);
            // Taps outside the window do not cancel the dialog.
            dialog.setCanceledOnTouchOutside(false);
            // Inflated without a parent, so the root's XML layout params are not applied; the
            // params below give it full width and wrapped height.
            View layout = inflater.inflate(R.layout.fhsprite_photoselector_dialog_layout,
                    null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(layout, layoutParams);
            
            TextView titleTxt = ((TextView) layout
                    .findViewById(R.id.fhsprite_photoselector_title));
            
            // The title is set even when it is hidden. A null title shows as empty.
            titleTxt.setText(title);
            
            if (isTitleVisible) {
                titleTxt.setVisibility(View.VISIBLE);
            } else {
                titleTxt.setVisibility(View.GONE);
            }
            
            // 群组使用时显示提示信息和输入框
            if (isUsedByGroup) {
                // If a message is also set, the message step later replaces this tip text and
                // resets gravity to msgGravity. The gray colour and size 13 remain.
                TextView msgTxt = ((TextView) layout
                        .findViewById(R.id.fhsprite_photoselector_message));
                msgTxt.setText(R.string.fhsprite_photoselector_item_message_group_tip);
                msgTxt.setTextColor(context.getResources().getColor(R.color.gray));
                msgTxt.setTextSize(13);
                msgTxt.setGravity(Gravity.CENTER);
                titleTxt.setGravity(Gravity.CENTER);
                
                // 输入框的显示与长度限制
                editText = (EditText) layout
                        .findViewById(R.id.fhsprite_photoselector_edittext);
                if (isEditTextVisible) {
                    editText.setVisibility(View.VISIBLE);
                    // For example, setTitlelimit(12) installs a filter that caps input at 12
                    // characters, while the default of 20 installs none.
                    if (titlelimit != 20) {
                        InputFilter[] filters = { new InputFilter.LengthFilter(
                                titlelimit) };
                        editText.setFilters(filters);
                    }
                } else {
                    editText.setVisibility(View.GONE);
                }
                // 使用群名称作为初始值
                if (!StringUtils.isEmpty(preGroupName)) {
                    editText.setText(preGroupName);
                    // Puts the cursor after the prefilled name; for example, "Team" leaves the
                    // selection at index 4.
                    editText.setSelection(editText.getText().length());
                }
            }
            // Centres the title and sets its size to 17.
            if (isTitleInCenter) {
                titleTxt.setGravity(Gravity.CENTER);
                titleTxt.setTextSize(17);
            }
            if (isOverstriking) {
                titleTxt.getPaint().setFakeBoldText(true);
            }
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout
                        .findViewById(R.id.fhsprite_photoselector_positiveButton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout
                            .findViewById(R.id.fhsprite_photoselector_positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click does not dismiss the dialog by itself; the
                                    // listener has to do that with the dialog it receives.
                                    positiveButtonClickListener.onClick(dialog,
                                            android.content.DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(
                        R.id.fhsprite_photoselector_positiveButton)
                        .setVisibility(View.GONE);
            }
            
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout
                        .findViewById(R.id.fhsprite_photoselector_negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout
                            .findViewById(R.id.fhsprite_photoselector_negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog,
                                            android.content.DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(
                        R.id.fhsprite_photoselector_negativeButton)
                        .setVisibility(View.GONE);
            }
            
            // set the content message
            if (message != null) {
                TextView msgTxt = ((TextView) layout
                        .findViewById(R.id.fhsprite_photoselector_message));
                // Lets long message text scroll inside the view instead of growing the dialog
                // without bound.
                msgTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
                // setEditTextVisible(false) therefore hides the message too, even when group mode
                // is off.
                if (isEditTextVisible) {
                    msgTxt.setVisibility(View.VISIBLE);
                } else {
                    msgTxt.setVisibility(View.GONE);
                }
                msgTxt.setText(message);
                msgTxt.setGravity(msgGravity);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout
                        .findViewById(R.id.fhsprite_photoselector_content))
                        .removeAllViews();
                ((LinearLayout) layout
                        .findViewById(R.id.fhsprite_photoselector_content))
                        .addView(contentView,
                                new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
