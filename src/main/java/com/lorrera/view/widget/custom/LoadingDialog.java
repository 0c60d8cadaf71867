/*
 * Shows a non-cancellable progress dialog with an optional message line. The layout is inflated in
 * the constructor so the message can be set before the dialog is shown, and onCreate attaches it.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;

public class LoadingDialog extends Dialog{
    TextView messageView;
    public View contentView = null;
    public LayoutInflater inflater;
    public Context context;
    public int unusedValueA;
    public int unusedValueB;
    int unusedIndex;

    public LoadingDialog(Context context){
        super(context, R.style.ke224cstprogress_Dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.l_ke224cl_layout_show_progress, null);
        messageView = (TextView) contentView.findViewById(R.id.tvke224cidmessage);
        // The back key and outside taps are ignored, so the caller must dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessageRes(int resId){
        String message = context.getString(resId);
        setMessageVisibility(message);
        try {
            messageView.setText("" + message);
        } catch (Exception e) {
        }
    }

    public void setMessageVisibility(String message){
        // An empty or null message hides the line entirely instead of leaving a blank gap.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(String message){
        setMessageVisibility(message);
        // Concatenating with "" turns a null message into the text null, but the line is already
        // hidden in that case.
        messageView.setText("" + message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(null != contentView){
            setContentView(contentView);
        }
    }
}
