/*
 * Shows a modal confirmation box with a umid, a date and one of two note texts, a confirm button
 * and an optional cancel button. Callers set the values through the setters and then show the
 * dialog. onCreate reads them once while it builds the views, so changes made after the first show
 * do not appear. Both buttons report to the same listener and then close the dialog.
 */
package com.lorrera.view.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrera.cctv.lite.R;

public class ConfirmDialog extends Dialog{

    Button confirmButton;// 确定
    Button cancelButton;// 取消

    TextView umidView;// umid
    TextView dateView;// 时间
    TextView noteView;// 提示

    public String umid;
    public String date;
    private int noteType;// 提示类型
    private boolean cancelVisible;

    ConfirmListener listener;

    public interface ConfirmListener{
        void onConfirmClick(View view);
    }

    public ConfirmDialog(Context context, int style){
        super(context, R.style.ke224cstprogress_dialog);
    }

    protected ConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener){
        super(context, cancelable, cancelListener);
    }

    public ConfirmDialog(Context context){
        super(context);
    }

    /**
     * Returns null until onCreate has found the button in the layout. A listener can compare the
     * clicked view with it to tell cancel from confirm.
     */
    public Button getCancelButton(){
        return cancelButton;
    }

    public void setDate(String date){
        this.date = date;
    }

    public void setCancelVisible(boolean cancelVisible){
        this.cancelVisible = cancelVisible;
    }

    public void setListener(ConfirmListener listener){
        this.listener = listener;
    }

    public void setNoteType(int noteType){
        this.noteType = noteType;
    }

    public void setUmid(String umid){
        this.umid = umid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        // The box can only be closed through its buttons, because the back key and outside taps
        // are ignored.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.l_ke224cl_layout_my_text);
        getWindow().setDimAmount(0.3f);
        getWindow().setBackgroundDrawableResource(R.drawable.p_ke224cc__bg_white_rectangle_radius);
        confirmButton = (Button) findViewById(R.id.btke224cidconfirm);
        cancelButton = (Button) findViewById(R.id.btke224cidcancel);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Cancel also reports through onConfirmClick, and the listener receives the
                // clicked view so it can tell the two buttons apart.
                if (listener != null) {
                    listener.onConfirmClick(view);
                }
                dismiss();
            }
        });
        if (cancelVisible) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        umidView = (TextView) findViewById(R.id.tvke224cidumid);
        dateView = (TextView) findViewById(R.id.tvke224ciddate);
        noteView = (TextView) findViewById(R.id.tvke224cidnote);

        // Each value is inserted into a format string resource taken from the dialog's context.
        umidView.setText(getContext().getResources().getString(R.string.umid2ke224cs, umid));
        dateView.setText(getContext().getResources().getString(R.string.date2ke224cs, date));

        // Type 0 selects the first note text, and any other value selects the second.
        noteView.setText(noteType == 0 ? R.string.noteke224cs : R.string.note2ke224cs);

        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                if (listener != null) {
                    listener.onConfirmClick(view);
                }
                dismiss();
            }

        });
    }
}
