/*
 * A full-screen rating prompt for the app, built from layout, id, style and string resources
 * looked up by name in the host package. Callers set the title, content and button handlers first
 * (or later), then call showDialog, which inflates the layout and applies every stored value.
 * Setters called after showing update the live views as well as the stored fields, so either order
 * works. Both the positive button and a tap on the ratingLayout view send the user to the app's
 * store page through openRatingStore.
 */
package com.cm.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class RatingDialog extends AlertDialog {

    private TextView titleView;
    private TextView contentView;

    /**
     * Null until showDialog finds them; the setters use these to tell whether the layout is
     * already inflated.
     */
    private FontFitTextView negativeButton;
    private FontFitTextView positiveButton;

    private CharSequence title;
    private CharSequence content;

    private CharSequence positiveButtonText;
    /**
     * Kept so showDialog can attach it if the setter ran before the views existed.
     */
    View.OnClickListener positiveButtonListener;

    private CharSequence negativeButtonText;
    View.OnClickListener negativeButtonListener;

    /**
     * The context must be an Activity, because it is cast to one for the title lookup.
     */
    public RatingDialog(Context context) {

        super(context, context.getResources().getIdentifier("Transparent_Fullscreen", "style", context.getPackageName()));

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Darkens the content behind the window to half strength; the flag on the next line is
        // needed for dimAmount to take effect.
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        this.getWindow().setAttributes(params);

        int resId = ((Activity) context).getResources().getIdentifier("main_rate_love", "string", ((Activity)context).getPackageName());
        // The main_rate_love string is a format string, and the app's label fills its placeholder.
        this.title = ((Activity) context).getResources().getString(resId , getApplicationName((Activity) context));

    }


    /**
     * Does nothing when the activity is finishing, so no window is attached to a dying activity.
     */
    public void showDialog(final Activity activity) {
        if (!activity.isFinishing()) {
            show();
            setCancelable(false);
            // The content is set after show() so the custom layout replaces the one the
            // AlertDialog installs when it is first shown.
            setContentView(activity.getResources().getIdentifier("rating_dialog_layout", "layout", activity.getPackageName()));

            negativeButton = (FontFitTextView) findViewById(activity.getResources().getIdentifier("left_button", "id", activity.getPackageName()));
            positiveButton = (FontFitTextView) findViewById(activity.getResources().getIdentifier("right_button", "id", activity.getPackageName()));
            titleView = (TextView) findViewById(activity.getResources().getIdentifier("ratingTitle", "id", activity.getPackageName()));
            contentView = (TextView) findViewById(activity.getResources().getIdentifier("ratingContent", "id", activity.getPackageName()));

            if (title != null) {
                titleView.setText(title);
            }

            if (content != null) {
                contentView.setText(content);
            }


            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
            }
            if (positiveButtonListener != null) {
                // Order on click: dismiss first, then open the store, then run the caller's
                // listener. Without a listener the button gets no handler here.
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        openRatingStore(activity);
                        positiveButtonListener.onClick(v);

                    }
                });
            }

            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
            }
            if (negativeButtonListener != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        negativeButtonListener.onClick(v);
                    }
                });
            }

            // Tapping the ratingLayout view also rates, but without calling any caller listener.
            findViewById(activity.getResources().getIdentifier("ratingLayout", "id", activity.getPackageName())).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openRatingStore(activity);
                }
            });

        }
    }

    /**
     * Updates the live title only when the dialog is already shown; the stored value is what
     * showDialog uses.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }

    public void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        }
        this.content = content;
    }

    public void setPositiveButton(final CharSequence text, final View.OnClickListener listener) {
        if (positiveButton != null) {
            positiveButton.setText(text);
            // Replaces any handler set earlier, keeping the same dismiss, store, listener order as
            // showDialog.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openRatingStore(getContext());
                    listener.onClick(v);

                }
            });
        }
        this.positiveButtonText = text;
        this.positiveButtonListener = listener;
    }

    /**
     * Leaves the button text unchanged; only the click handler is stored or replaced.
     */
    public void setPositiveButton(final View.OnClickListener listener) {
        if (positiveButton != null) {
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openRatingStore(getContext());
                    listener.onClick(v);

                }
            });
        }
        this.positiveButtonListener = listener;
    }

    /**
     * The negative path only dismisses and calls back; it never opens the store.
     */
    public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick(v);
                }
            });
        }
        this.negativeButtonText = text;
        this.negativeButtonListener = listener;
    }

    public void setNegativeButton(final View.OnClickListener listener) {
        if (negativeButton != null) {
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onClick(v);
                }
            });
        }
        this.negativeButtonListener = listener;
    }

    @Override
    public void show() {
        // Exceptions from showing, for example when the window can no longer be attached, are
        // printed rather than thrown.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Failures while dismissing are silently dropped, so repeated or late dismiss calls
            // never throw.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Overriding this lets Back close the dialog even though showDialog made it non-cancelable.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Reads the label from the application's PackageManager entry for this package.
     */
    public String getApplicationName(Context context) {
        ApplicationInfo appInfo = null;
        PackageManager mPackageManager = null;
        try {
            mPackageManager = context.getApplicationContext().getPackageManager();
            appInfo = mPackageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) mPackageManager.getApplicationLabel(appInfo);
    }

    // Opens the app's store page: Play Store if present, else the system browser, else any VIEW handler.
    final void openRatingStore(Context context) {
        if (Util.isGPAvailable(context.getApplicationContext())) {
            Util.showCMAppInPlayStore(context, "market://details?id=" + context.getPackageName());
        } else if (Util.isSystemBrowserAvailable(context.getApplicationContext())) {
            Util.showInSystemBrowser(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        } else {
            final Intent market = new Intent(Intent.ACTION_VIEW);
            // The new-task flag lets the intent start from a context that is not an Activity.
            market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            market.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            Util.startActivity(context, market);
        }
    }
}
