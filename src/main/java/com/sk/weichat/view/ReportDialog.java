/*
 * Asks why a user is being reported, or a group when isRoom is set, by listing the reasons from a
 * string array. Tapping a reason closes the dialog and passes that reason, as a Report, to the
 * listener.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.Report;
import com.sk.weichat.ui.dialog.base.BaseDialog;

/**
 * Asks why a user (or, for isRoom, a group) is reported; the picked reason goes to the listener.
 */
public class ReportDialog extends BaseDialog {
    private final boolean isRoom;
    private final OnReportListener listener;

    public ReportDialog(Context context, boolean isRoom, OnReportListener listener) {
        super(context);
        this.isRoom = isRoom;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_dialog_report);
        ((TextView) findViewById(R.id.title)).setText(isRoom ? R.string.report_room : R.string.report_user);
        String[] reasons = getContext().getResources().getStringArray(R.array.report_reasons);
        ArrayAdapter<Report> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        for (int i = 0; i < reasons.length; i++) {
            // Ids start at 1 in the array's order, so the third reason gets id 3.
            adapter.add(new Report(i + 1, reasons[i]));
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            // The Report at the tapped row is passed on after the dialog has closed.
            listener.onReport(adapter.getItem(position));
        });
    }

    public interface OnReportListener {
        void onReport(Report report);
    }
}
