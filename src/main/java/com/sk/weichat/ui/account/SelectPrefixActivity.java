/*
 * Lists the mobile_prefixes string array and, on a tap, returns the number after the entry's last
 * "+" as the result, then closes.
 */
package com.sk.weichat.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sk.weichat.R;
import com.sk.weichat.ui.base.BaseActivity;

/**
 * Picks a phone number's area code: result 110 with the code as the int extra "MOBILE_PREFIX".
 */
public class SelectPrefixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_prefix);
        initTitleBar(getString(R.string.select_prefix));
        String[] prefixes = getResources().getStringArray(R.array.mobile_prefixes);
        ListView list = findViewById(R.id.prefix_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, prefixes));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String prefix = prefixes[position];
            // Each entry must end with "+" and digits only: "China +86" gives 86. Leaving by back
            // sets no result, so the caller sees RESULT_CANCELED.
            int code = Integer.parseInt(prefix.substring(prefix.lastIndexOf('+') + 1));
            setResult(110, new Intent().putExtra("MOBILE_PREFIX", code));
            finish();
        });
    }
}
