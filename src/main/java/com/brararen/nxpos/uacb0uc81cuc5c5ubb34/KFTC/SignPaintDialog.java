/*
 * Shows a non-cancelable signature dialog that displays a comma-formatted amount above a SignView.
 * The constructor gives the confirm, cancel and top-close buttons a handler that only dismisses.
 * setOnConfirmListener and setOnCancelListener later replace those handlers with ones that dismiss
 * first and then call the caller's listener with a null View. Call the setters after construction:
 * until setOnConfirmListener runs, confirm dismisses without calling signView.Save().
 */
package com.brararen.nxpos.uacb0uc81cuc5c5ubb34.KFTC;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brararen.nxpos.R;

import java.text.DecimalFormat;

/**
 * 전자서명 화면
 */
public class SignPaintDialog extends Dialog {

    protected String TAG = "oneCapApp/SignPaint";

    private Context mContext;

    private boolean isCancel = false;

    private SignView signView;

    public SignPaintDialog(Context context,String price) {
        this(context,price,false);
    }

    public SignPaintDialog(Context context,String price,boolean isCancel) {
        super(context, R.style.UserDialogTheme);
        setContentView(R.layout.dialog_sign_paint);
        // The back key and outside touches no longer cancel the dialog on their own; back is
        // handled by the key listener below.
        setCancelable(false);

        mContext = context;

        this.isCancel = isCancel;

        TextView tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        // addComma throws NumberFormatException when price is not a whole number, such as "12.5"
        // or "abc". A null or blank price shows an empty amount.
        tvTotalAmount.setText(addComma(price));

        signView = (SignView) findViewById(R.id.signView);

        Button btnTopClose = (Button) findViewById(R.id.btnTopClose);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        Button btnReprint = (Button)findViewById(R.id.btnReprint);
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);

        btnTopClose.setOnClickListener(defaultListener);
        btnCancel.setOnClickListener(defaultListener);
        btnReprint.setOnClickListener(reprintListener);
        btnConfirm.setOnClickListener(defaultListener);

        // Returns true for every key, so all key events stop here. Back calls defaultListener
        // directly, which only dismisses, so a listener given to setOnCancelListener is not run by
        // the back key.
        setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_BACK){
					defaultListener.onClick(null);
				}
				return true;
			}
		});
    }

    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private View.OnClickListener reprintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only calls signView.signClear() and logs; the dialog stays open.
            signView.signClear();
            Log.d(TAG, "재인쇄 클릭함.");
        }
    };

    /**
     * Replaces the constructor's dismiss-only confirm handler. Save runs before dismiss, and the
     * caller's listener runs last with a null View, so that listener must not use its argument.
     */
    public void setOnConfirmListener(final View.OnClickListener onClickListener) {
        Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.Save();
                dismiss();
                onClickListener.onClick(null);
            }
        });
    }

    /**
     * Puts one behaviour on both the bottom cancel button and the top close button: dismiss, then
     * call the caller's listener with a null View.
     */
    public void setOnCancelListener(final View.OnClickListener onClickListener) {
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onClick(null);
            }
        });

        Button btnTopClose = (Button) findViewById(R.id.btnTopClose);
        btnTopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickListener.onClick(null);
            }
        });
    }

    /**
     * Trims the input, strips commas through removeCommaMakeLong, then regroups the digits in
     * threes. For example, "1234567" gives "1,234,567", "1,000" stays "1,000", and "-5000" gives
     * "-5,000".
     */
    public static String addComma(String in) {
        if (in==null||in.trim().isEmpty()) { return ""; }
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        return formatter.format(removeCommaMakeLong(in.trim()));
    }

    /**
     * A null or blank input gives 0. Any text that parseLong rejects, such as decimals or values
     * past Long.MAX_VALUE, throws NumberFormatException.
     */
    public static long removeCommaMakeLong(String in) {
        if (in==null||in.trim().isEmpty()) { return 0;}
        String temp = in.trim().replace(",", "");
        return Long.parseLong(temp);
    }
}
