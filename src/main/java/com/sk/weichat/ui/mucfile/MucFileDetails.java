/*
 * Shows one shared file's details, taken from the serialized MucFileBean in extra "data", as a
 * single formatted text.
 */
package com.sk.weichat.ui.mucfile;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;
import com.sk.weichat.ui.mucfile.bean.MucFileBean;

/**
 * A file's details, the plainest screen: the file handed in ("data"): name, kind, size, sender and address.
 */
public class MucFileDetails extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_circle_show);
        initTitleBar(getString(R.string.file_details));
        MucFileBean file = (MucFileBean) getIntent().getSerializableExtra("data");
        // Kind names are indexed by type minus one, so type 1 reads the first entry. The type must
        // fall within the array's range; for FileTypeUtil's kinds 1 to 6, the array needs six
        // entries.
        String[] kinds = getResources().getStringArray(R.array.file_kinds);
        ((TextView) findViewById(R.id.text_tv)).setText(getString(R.string.file_details_text, file.getName(),
                kinds[file.getType() - 1], Formatter.formatFileSize(this, file.getSize()), file.getNickname(), file.getUrl()));
    }
}
