/*
 * Hosts a SearchOptionFragment in search_option_container. The fragment gets the options JSON from
 * extra "data" (DEFAULT_DATA when that is empty), then the selection from extra "query". Each
 * option change the fragment reports rewrites the summary line. Done puts the fragment's selection
 * query into the result and finishes. When the activity is recreated, the fragment the manager
 * restored is reused and set up again instead of a second one being added.
 */
package com.qq.reader.module.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.module.bookstore.qnative.fragment.SearchOptionFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The search option picker (route /bookStore/searchOption): a SearchOptionFragment over the
 * options of extra "data" ({"name", "file_name" of an asset}; the bundled search options when
 * absent), starting from the selection in extra "query". Done returns the selection as extra
 * "query" ("key=v1,v2&key2=-1").
 */
public class FeedSearchOptionActivity extends ReaderBaseActivity {

    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_QUERY = "query";
    static final String DEFAULT_DATA = "{\"name\":\"options\",\"file_name\":\"searchoption/search_options.json\"}";

    private SearchOptionFragment fragment;
    /**
     * A LinkedHashMap keeps keys in the order they were first reported, so the summary order stays
     * stable; reporting a key again replaces its text in place.
     */
    private final Map<String, String> summaries = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_search_option_layout);
        final TextView summary = (TextView) findViewById(R.id.search_option_summary);

        Bundle args = new Bundle();
        String data = getIntent().getStringExtra(EXTRA_DATA);
        args.putString(EXTRA_DATA, TextUtils.isEmpty(data) ? DEFAULT_DATA : data);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up here rather than stacking a new instance over it.
        SearchOptionFragment restored = savedInstanceState == null ? null
                : (SearchOptionFragment) getSupportFragmentManager().findFragmentById(R.id.search_option_container);
        fragment = restored != null ? restored : new SearchOptionFragment();
        // Init and the listener are applied to new and restored fragments alike, so either one
        // reports to this activity's summary view.
        fragment.init(args);
        fragment.setOptionListener(new SearchOptionFragment.OptionChangeListener() {
            @Override
            public void onOptionChanged(String key, String text) {
                summaries.put(key, text);
                StringBuilder all = new StringBuilder();
                for (String part : summaries.values()) {
                    if (!TextUtils.isEmpty(part)) {
                        // Empty texts are skipped and the rest are joined with " / ". For example,
                        // "Hot", "" and "Finished" give "Hot / Finished".
                        all.append(all.length() > 0 ? " / " : "").append(part);
                    }
                }
                summary.setText(all);
            }
        });
        fragment.applySelectionFromQuery(getIntent().getStringExtra(EXTRA_QUERY));
        if (restored == null) {
            // Only a new fragment is added; a restored one is already attached to the container.
            getSupportFragmentManager().beginTransaction().add(R.id.search_option_container, fragment).commit();
        }

        findViewById(R.id.search_option_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // Only Done sets a result; leaving any other way keeps the activity's default
                // result of RESULT_CANCELED.
                result.putExtra(EXTRA_QUERY, fragment.getSelectionQuery());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
