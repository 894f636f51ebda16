/*
 * onCreate starts two loads at once: the tag list from GeneListHandler and the user's gene from
 * ReadingGeneCache. Each callback moves to the UI thread. showGene fills the sex and tag texts.
 * showItems builds the PreferenceItems grid only once the list has come back and a gene is
 * present, so whichever callback arrives second fills the grid. Tapping a cell toggles its picked
 * flag; Save passes the picked names to ReadingGeneCache and shows the cached gene again.
 */
package com.qq.reader.module.feed.mypreference;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.nyb.R;
import com.qq.reader.activity.ReaderBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reading gene (route /profile/readingGene): the reading sex and the picked tags from
 * ReadingGeneCache, every tag of the gene list (GeneListHandler, PreferenceItems) to pick from;
 * Save keeps the picked tags with the gene.
 */
public class MyReadingGeneActivity extends ReaderBaseActivity {

    private TextView sexText;
    private TextView tagsText;
    private GridView grid;
    private PreferenceItems items;
    private ReadingGene gene;
    private boolean listLoaded;
    /**
     * The adapter reads the items field each time it is asked, so it shows nothing until showItems
     * sets items.
     */
    private final TagAdapter adapter = new TagAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reading_gene_activity);
        setTitle(R.string.profile_title_reading_gene);
        sexText = (TextView) findViewById(R.id.gene_sex);
        tagsText = (TextView) findViewById(R.id.gene_tags);
        grid = (GridView) findViewById(R.id.gene_tag_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // items is not null here, because while it is null the adapter reports no cells to
                // click.
                PreferenceItems.PreferenceItem item = items.getItem(position);
                item.selected = !item.selected;
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.gene_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        GeneListHandler.getInstance().fetchGeneList(new GeneListHandler.GeneListCallback() {
            @Override
            public void onResult(final boolean result) {
                // The callbacks may arrive off the UI thread. listLoaded is set whatever the
                // result is, so a failed fetch still lets showItems run; the grid stays empty
                // while PreferenceItems.allItems is null.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listLoaded = true;
                        showItems();
                    }
                });
            }
        });
        ReadingGeneCache.getInstance().fetchGene(new ReadingGeneCache.ReadingGeneCallback() {
            @Override
            public void onGeneLoaded(final ReadingGene loaded) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGene(loaded);
                        showItems();
                    }
                });
            }
        });
    }

    private void showGene(ReadingGene loaded) {
        gene = loaded;
        // 1 shows male and 2 female; any other value, 0 included, shows the "none" text.
        if (gene.sex == 1) {
            sexText.setText(R.string.gene_sex_male);
        } else if (gene.sex == 2) {
            sexText.setText(R.string.gene_sex_female);
        } else {
            sexText.setText(R.string.gene_sex_none);
        }
        List<String> names = new ArrayList<String>();
        for (ReadingGene.Tag tag : gene.tags) {
            names.add(tag.tagName);
        }
        // No tags shows gene_tags_none. Otherwise the names are joined with ", ", for example
        // "Fantasy, History", inside gene_tags_list.
        tagsText.setText(names.isEmpty() ? getString(R.string.gene_tags_none)
                : getString(R.string.gene_tags_list, TextUtils.join(", ", names)));
    }

    /** Once both the tag list and the gene are in: every tag, the gene's own ones picked. */
    private void showItems() {
        // Stops until both loads have finished, and when the activity is closing.
        if (!listLoaded || gene == null || isFinishing()) {
            return;
        }
        List<Long> selected = new ArrayList<Long>();
        for (ReadingGene.Tag tag : gene.tags) {
            // A gene's tag ids are strings. Only numeric ones can be picked in the list: "102"
            // becomes 102L, and any other string is skipped.
            try {
                selected.add(Long.valueOf(tag.tag));
            } catch (NumberFormatException e) {
                // not a tag of the list
            }
        }
        // Rebuilding the items resets any picks not yet saved to the gene's own tags.
        items = new PreferenceItems(this, selected);
        adapter.notifyDataSetChanged();
    }

    private void save() {
        // Save does nothing before the grid is built.
        if (items == null) {
            return;
        }
        ReadingGeneCache.getInstance().saveTags(items.getSelectedNames());
        // The text is refreshed from the cache after saving; if the cache has no gene, the old
        // text stays.
        ReadingGene saved = ReadingGeneCache.getInstance().getCachedGene();
        if (saved != null) {
            showGene(saved);
        }
        Toast.makeText(this, R.string.gene_saved, Toast.LENGTH_SHORT).show();
    }

    private class TagAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Zero while either this page's items or the shared PreferenceItems.allItems is
            // missing.
            return items == null || PreferenceItems.allItems == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return items.getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; the reading_gene_tag_item layout's root must be
            // a CheckedTextView.
            CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.reading_gene_tag_item, parent, false));
            PreferenceItems.PreferenceItem item = items.getItem(position);
            view.setText(item.name);
            view.setChecked(item.selected);
            return view;
        }
    }
}
