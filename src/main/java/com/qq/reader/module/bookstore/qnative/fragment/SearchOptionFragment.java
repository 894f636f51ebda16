/*
 * Lets the user pick search filter options from a sticky-header grid of check boxes and turns the
 * picks into a query string. init reads a JSON argument, builds an OptionModel from it and creates
 * an empty selection list for each group key. The view callbacks then build the grid, and its
 * adapter reads the same model. Picks live in selectedOptions, keyed by group key and holding
 * option values; grid taps, query imports and clears all change it and report the group's new
 * summary to the listener. getSelectionQuery writes, and applySelectionFromQuery reads, the form
 * "key=v1,v2&key2=-1"; setupGridView passes optionModel as it stands, so init must come before
 * onViewCreated for the grid to show options.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.toast.ToastHelper;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.module.bookstore.qnative.model.OptionModel;
import com.qq.reader.module.bookstore.qweb.fragment.BaseWebFragment;
import com.qq.reader.module.feed.mypreference.PreferenceAdapter;
import com.qq.reader.module.feed.mypreference.StickyGridHeadersGridView;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class SearchOptionFragment extends BaseWebFragment
{
  /**
   * Built once from the data argument in parseData; its groups.keys and groups.maxCounts are read
   * by position, which matches an OptionItem's groupIndex.
   */
  private OptionModel optionModel;
  private Bundle arguments;
  private String dataJson;
  /**
   * Maps a group key to the option values picked in it; its keys come from initSelectedFromModel,
   * and applySelectionFromQuery accepts only those keys.
   */
  private HashMap<String, ArrayList<String>> selectedOptions = new HashMap<String, ArrayList<String>>();
  private View contentView;
  private StickyGridHeadersGridView gridView;
  private OptionGridViewAdapter gridAdapter;
  private OptionChangeListener optionListener;
  /**
   * Pixel height given to each newly inflated grid cell.
   */
  private int gridHeight;
  /**
   * Holds what FileUtils.readAssetUtf8 returns for the JSON's file_name, which is what
   * OptionModel.parse receives; it stays null if the JSON fails to parse.
   */
  private String fileName;
  private RelativeLayout contentLayout;
  /**
   * The data JSON's name, put into the toast shown when a group's limit is reached.
   */
  private String bookName;

  /**
   * parseData builds the model first, because initSelectedFromModel then creates one empty list
   * for each of its groups.
   */
  public void init(Bundle paramBundle)
  {
    this.arguments = paramBundle;
    parseData();
    initSelectedFromModel();
  }

  // Parses a query of the form "key=v1,v2&key2=v3" into the current selection.
  public void applySelectionFromQuery(String paramString)
  {
    // Values are added to the picks already present, and the group's max count is not checked
    // here. A value is skipped if it is "-1", if no option of that group carries it, or if it is
    // already picked. Example: with group sort holding options for 1 and 2, "sort=1,-1,1&x=2" adds
    // 1 once and ignores the -1, the duplicate and the unknown key x. The listener is called once
    // per added value, each time with the group's whole summary.
    if (!TextUtils.isEmpty(paramString))
    {
      int i;
      String[] arrayOfString1 = paramString.split("&");
      Set<String> keySet = this.selectedOptions.keySet();
      for (i = 0; (arrayOfString1 != null) && (i < arrayOfString1.length); ++i)
      {
        String str1 = arrayOfString1[i];
        // Parts without "=" or with nothing after it are dropped; only the first "=" splits, so
        // "a=b=c" gives key a and value "b=c".
        int j = str1.indexOf("=");
        if (j < 0)
          continue;
        String key = str1.substring(0, j);
        if ((TextUtils.isEmpty(key)) || (!keySet.contains(key)) || (j + 1 >= str1.length()))
          continue;
        String[] str2 = str1.substring(j + 1).split(",");
        for (int k = 0; (str2 != null) && (k < str2.length); ++k)
        {
          String str3 = str2[k];
          if (str3.equals("-1"))
            continue;
          if (!isOptionAvailable(key, str3))
            continue;
          // init creates a list for every known key, so the null branch only guards a missing
          // entry.
          ArrayList arrayList = (ArrayList)this.selectedOptions.get(key);
          if (arrayList == null)
            arrayList = new ArrayList();
          if (arrayList.contains(str3))
            continue;
          arrayList.add(str3);
          this.selectedOptions.put(key, arrayList);
          if (this.optionListener == null)
            continue;
          this.optionListener.onOptionChanged(key, buildSummary(key));
        }
      }
    }
  }

  public void setOptionListener(OptionChangeListener paramOptionChangeListener)
  {
    this.optionListener = paramOptionChangeListener;
  }

  /**
   * Empties the group's picks, redraws the grid and reports an empty summary; the listener is
   * called even when the key is not a group.
   */
  public void clearSelection(String paramString)
  {
    try
    {
      ArrayList arrayList = (ArrayList)this.selectedOptions.get(paramString);
      if (arrayList != null)
        arrayList.clear();
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    if (this.gridAdapter != null)
      this.gridAdapter.notifyDataSetChanged();
    if (this.optionListener != null)
      this.optionListener.onOptionChanged(paramString, "");
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Read here because the adapter's getView sizes new cells with it.
    this.gridHeight = getResources().getDimensionPixelOffset(R.dimen.search_option_grid_height);
    this.contentView = View.inflate(getActivity(), R.layout.search_option_fragment_ui, null);
    // Kept for the adapter, whose getHeaderCount changes this layout's top padding.
    this.contentLayout = ((RelativeLayout)this.contentView.findViewById(R.id.rl_content_bg));
    return this.contentView;
  }

  @Override
  public void onHide()
  {
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onRefresh()
  {
  }

  @Override
  public void onViewCreated(View paramView, Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    this.gridView = ((StickyGridHeadersGridView)this.contentView.findViewById(R.id.gridview));
    // setOverScrollMode only exists from API 9 on.
    if (Build.VERSION.SDK_INT >= 9)
      this.gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // Runs after gridView is found; optionModel must already be set by init.
    setupGridView();
  }

  /**
   * Returns the name of the first option in the given group whose values include the value, or ""
   * when none does.
   */
  private String findOptionName(int paramInt, String paramString)
  {
    try
    {
      for (int i = 0; i < this.optionModel.options.size(); ++i)
      {
        OptionModel.OptionItem optionItem = this.optionModel.options.get(i);
        if ((optionItem.groupIndex == paramInt) && (optionItem.values.contains(paramString)))
          return optionItem.name;
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return "";
  }

  /**
   * Returns the key's position in groups.keys, which is the groupIndex that options carry; -1 for
   * a null or unknown key.
   */
  private int indexOfGroup(String paramString)
  {
    try
    {
      for (int i = 0; i < this.optionModel.groups.keys.size(); ++i)
      {
        String str = this.optionModel.groups.keys.get(i);
        if ((str == null) || (paramString == null))
          continue;
        if (!str.equals(paramString))
          continue;
        return i;
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return -1;
  }

  /**
   * Joins the names of the group's picked values with "、". For example, picks 1 and 2 named A and
   * B give "A、B". An option carrying several values adds each of them, so its name can appear once
   * per value.
   */
  private String buildSummary(String paramString)
  {
    ArrayList localArrayList = (ArrayList)this.selectedOptions.get(paramString);
    String str1 = "";
    for (int i = 0; (localArrayList != null) && (i < localArrayList.size()); ++i)
    {
      String str2 = (String)localArrayList.get(i);
      str1 = str1 + findOptionName(indexOfGroup(paramString), str2);
      if (i != localArrayList.size() - 1)
        str1 = str1 + "、";
    }
    return str1;
  }

  /**
   * Uses the same join as buildSummary, but takes the group index straight from the item.
   */
  private String getSummaryText(OptionModel.OptionItem paramOptionItem)
  {
    String str1 = "";
    try
    {
      String str2 = getGroupKey(paramOptionItem);
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(str2);
      for (int i = 0; (localArrayList != null) && (i < localArrayList.size()); ++i)
      {
        String str3 = (String)localArrayList.get(i);
        str1 = str1 + findOptionName(paramOptionItem.groupIndex, str3);
        if (i != localArrayList.size() - 1)
          str1 = str1 + "、";
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return str1;
  }

  /**
   * Writes every group in HashMap iteration order, so the order of groups isn't fixed. A group
   * with picks is written as "key=v1,v2" and an empty group as "key=-1", joined by "&". Example:
   * sort with 1 and 2 picked and tag empty gives "sort=1,2&tag=-1" or "tag=-1&sort=1,2";
   * applySelectionFromQuery skips the -1 when reading it back.
   */
  public String getSelectionQuery()
  {
    String str1 = "";
    try
    {
      Iterator localIterator = this.selectedOptions.keySet().iterator();
      while (localIterator.hasNext())
      {
        String str2 = (String)localIterator.next();
        ArrayList localArrayList = (ArrayList)this.selectedOptions.get(str2);
        if ((localArrayList != null) && (localArrayList.size() != 0))
        {
          str1 = str1 + str2 + "=";
          for (int i = 0; i < localArrayList.size(); ++i)
          {
            String str3 = (String)localArrayList.get(i);
            str1 = str1 + str3;
            if (i != localArrayList.size() - 1)
              str1 = str1 + ",";
          }
        }
        else
        {
          str1 = str1 + str2 + "=-1";
        }
        if (!localIterator.hasNext())
          continue;
        str1 = str1 + "&";
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return str1;
  }

  private void initSelectedFromModel()
  {
    // Runs only when maxCounts and keys have the same size. Otherwise no group gets a list, every
    // query key is then rejected and getSelectionQuery returns "".
    for (int i = 0; (i < this.optionModel.groups.maxCounts.size()) && (this.optionModel.groups.maxCounts.size() == this.optionModel.groups.keys.size()); ++i)
    {
      String str = this.optionModel.groups.keys.get(i);
      // maxCounts[i] is only the list's initial capacity; canSelectMore checks the limit itself.
      ArrayList localArrayList = new ArrayList(this.optionModel.groups.maxCounts.get(i).intValue());
      this.selectedOptions.put(str, localArrayList);
    }
  }

  private void parseData()
  {
    this.dataJson = this.arguments.getString("data");
    // Both steps run only once per instance: later calls keep the existing file text and model and
    // only reread dataJson.
    if (this.fileName == null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(this.dataJson);
        this.bookName = localJSONObject.optString("name");
        this.fileName = FileUtils.readAssetUtf8(localJSONObject.optString("file_name"));
      }
      catch (Exception localException)
      {
        Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
        ThrowableExtension.printStackTrace(localException);
      }
    }
    if (this.optionModel == null)
    {
      this.optionModel = new OptionModel();
      this.optionModel.parse(this.fileName);
    }
  }

  /**
   * Lays out three columns, and the headers scroll with the content.
   */
  private void setupGridView()
  {
    this.gridAdapter = new OptionGridViewAdapter(this.optionModel);
    this.gridView.setAdapter(this.gridAdapter);
    this.gridView.setNumColumns(3);
    this.gridView.setAreHeadersSticky(false);
  }

  /**
   * Empties the item's whole group, so that an exclusive group keeps only its new pick.
   */
  private void clearGroup(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(this.optionModel.groups.keys.get(paramOptionItem.groupIndex));
      if (localArrayList != null)
        localArrayList.clear();
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
  }

  /**
   * A group whose max count is 1 acts like radio buttons: a new pick replaces the old one instead
   * of being refused. A bad index gives false.
   */
  private boolean isExclusive(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      return (this.optionModel.groups.maxCounts.get(paramOptionItem.groupIndex).intValue() == 1);
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return false;
  }

  /**
   * An item counts as picked when any one of its values is in its group's list.
   */
  private boolean isSelected(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(this.optionModel.groups.keys.get(paramOptionItem.groupIndex));
      if (localArrayList != null)
      {
        for (int i = 0; i < paramOptionItem.values.size(); ++i)
        {
          if (!localArrayList.contains(paramOptionItem.values.get(i)))
            continue;
          return true;
        }
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return false;
  }

  /**
   * Adds all the item's values without a duplicate check; the click handler calls this only for an
   * unchecked cell.
   */
  private void selectItem(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(getGroupKey(paramOptionItem));
      if (localArrayList != null)
        for (int i = 0; i < paramOptionItem.values.size(); ++i)
          localArrayList.add(paramOptionItem.values.get(i));
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
  }

  private boolean isOptionAvailable(String paramString1, String paramString2)
  {
    try
    {
      for (int i = 0; i < this.optionModel.options.size(); ++i)
      {
        OptionModel.OptionItem optionItem = this.optionModel.options.get(i);
        if ((optionItem.groupIndex == indexOfGroup(paramString1)) && (optionItem.values.contains(paramString2)))
          return true;
      }
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return false;
  }

  /**
   * ArrayList.remove(Object) drops the first match of each value.
   */
  private void deselectItem(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(getGroupKey(paramOptionItem));
      if (localArrayList != null)
        for (int i = 0; i < paramOptionItem.values.size(); ++i)
          localArrayList.remove(paramOptionItem.values.get(i));
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
  }

  /**
   * Counts values, not items: with a max of 3 and two values picked, 2 + 1 <= 3 allows one more. A
   * missing list throws, which is caught, and the result is true.
   */
  private boolean canSelectMore(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      ArrayList localArrayList = (ArrayList)this.selectedOptions.get(getGroupKey(paramOptionItem));
      return (localArrayList.size() + 1 <= getMaxCount(paramOptionItem));
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return true;
  }

  /**
   * Returns null when groupIndex is outside groups.keys.
   */
  private String getGroupKey(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      return this.optionModel.groups.keys.get(paramOptionItem.groupIndex);
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return null;
  }

  /**
   * Returns 0 when groupIndex is outside groups.maxCounts.
   */
  private int getMaxCount(OptionModel.OptionItem paramOptionItem)
  {
    try
    {
      return this.optionModel.groups.maxCounts.get(paramOptionItem.groupIndex).intValue();
    }
    catch (Exception localException)
    {
      Log.printErrStackTrace("NativeFragmentForSearchOption", localException, null, null);
      ThrowableExtension.printStackTrace(localException);
    }
    return 0;
  }

  /**
   * Receives a group key and that group's summary text: the picked option names joined by "、", or
   * "" after clearSelection.
   */
  public static abstract interface OptionChangeListener
  {
    public abstract void onOptionChanged(String paramString1, String paramString2);
  }

  private class OptionGridViewAdapter extends BaseAdapter
    implements PreferenceAdapter
  {
    private OptionModel model;

    public OptionGridViewAdapter(OptionModel optionModel)
    {
      this.model = optionModel;
    }

    /**
     * Returns the grid's item count for header i, taken from that header's columns value; 0 if the
     * header is missing.
     */
    @Override
    public int getCountForHeader(int paramInt)
    {
      try
      {
        return this.model.headers.items.get(paramInt).columns;
      }
      catch (Exception localException)
      {
        Log.printErrStackTrace("OptionGridViewAdapter", localException, null, null);
        ThrowableExtension.printStackTrace(localException);
      }
      return 0;
    }

    /**
     * Besides returning headerCount, sets the content's top padding: none when headers exist, and
     * a fixed padding from resources when there are none.
     */
    @Override
    public int getHeaderCount()
    {
      int i = 0;
      try
      {
        i = this.model.headers.headerCount;
        if (SearchOptionFragment.this.contentLayout != null)
          if (i > 0)
            SearchOptionFragment.this.contentLayout.setPadding(0, 0, 0, 0);
          else
            SearchOptionFragment.this.contentLayout.setPadding(0, SearchOptionFragment.this.getResources().getDimensionPixelOffset(R.dimen.search_tool_option_fragment_header_empty_padding_top), 0, 0);
      }
      catch (Exception localException)
      {
        Log.printErrStackTrace("OptionGridViewAdapter", localException, null, null);
        ThrowableExtension.printStackTrace(localException);
      }
      return i;
    }

    @Override
    public View getHeaderView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // Recycled header views are reused; only new ones are inflated.
      if (paramView == null)
        paramView = View.inflate(SearchOptionFragment.this.getActivity(), R.layout.search_option_header_ui, null);
      LinearLayout localLinearLayout = (LinearLayout)paramView.findViewById(R.id.ll_increasement);
      // The extra row appears only under the first header.
      if (paramInt == 0)
        localLinearLayout.setVisibility(View.VISIBLE);
      else
        localLinearLayout.setVisibility(View.GONE);
      TextView textView = (TextView)paramView.findViewById(R.id.tv_header_text);
      textView.setText(this.model.headers.items.get(paramInt).title);
      // A header with an empty title becomes INVISIBLE, which keeps its space in the layout.
      if (TextUtils.isEmpty(textView.getText().toString()))
        paramView.setVisibility(View.INVISIBLE);
      else
        paramView.setVisibility(View.VISIBLE);
      return paramView;
    }

    @Override
    public int getCount()
    {
      try
      {
        return this.model.options.size();
      }
      catch (Exception localException)
      {
        Log.printErrStackTrace("OptionGridViewAdapter", localException, null, null);
        ThrowableExtension.printStackTrace(localException);
      }
      return 0;
    }

    @Override
    public Object getItem(int paramInt)
    {
      return getOption(paramInt);
    }

    public OptionModel.OptionItem getOption(int paramInt)
    {
      return this.model.options.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt)
    {
      return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // Only newly inflated cells get the fixed height; recycled ones keep theirs.
      if (paramView == null)
      {
        paramView = View.inflate(SearchOptionFragment.this.getActivity(), R.layout.search_option_grid_layout, null);
        paramView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, SearchOptionFragment.this.gridHeight));
      }
      final CheckBox checkBox = (CheckBox)paramView.findViewById(R.id.cb_select);
      final OptionModel.OptionItem optionItem = getOption(paramInt);
      checkBox.setText(optionItem.name);
      checkBox.setChecked(SearchOptionFragment.this.isSelected(optionItem));
      // A checked cell uses the selector colour. An unchecked cell is greyed only when its group
      // is full and not exclusive, since an exclusive group can still swap its pick.
      if (!checkBox.isChecked())
      {
        if ((!SearchOptionFragment.this.canSelectMore(optionItem)) && (!SearchOptionFragment.this.isExclusive(optionItem)))
          checkBox.setTextColor(SearchOptionFragment.this.getActivity().getResources().getColor(R.color.search_option_disable_textcolor));
        else
          checkBox.setTextColor(SearchOptionFragment.this.getActivity().getResources().getColor(R.color.search_option_grid_textcolor));
      }
      else
        checkBox.setTextColor(SearchOptionFragment.this.getActivity().getResources().getColor(R.color.text_color_c201_selector));
      paramView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramView)
        {
          // The state the tap asks for, which is the opposite of the current check.
          boolean bool = !checkBox.isChecked();
          // Example: a group with a max of 2 and two values picked refuses a third. The toast
          // shows the limit and bookName, and nothing changes.
          if ((bool) && (!SearchOptionFragment.this.canSelectMore(optionItem)) && (!SearchOptionFragment.this.isExclusive(optionItem)))
          {
            String str = ResourceUtil.getString(R.string.search_max_can_selected, new Object[] { Integer.valueOf(SearchOptionFragment.this.getMaxCount(optionItem)), SearchOptionFragment.this.bookName });
            ToastHelper.makeText(SearchOptionFragment.this.getActivity(), str, Toast.LENGTH_SHORT).show();
          }
          else
          {
            if (!bool)
            {
              SearchOptionFragment.this.deselectItem(optionItem);
            }
            else
            {
              // Clearing must come before selectItem, or the new values would be wiped along with
              // the old pick.
              if (SearchOptionFragment.this.isExclusive(optionItem))
                SearchOptionFragment.this.clearGroup(optionItem);
              SearchOptionFragment.this.selectItem(optionItem);
            }
            if (SearchOptionFragment.this.optionListener != null)
              SearchOptionFragment.this.optionListener.onOptionChanged(SearchOptionFragment.this.getGroupKey(optionItem), SearchOptionFragment.this.getSummaryText(optionItem));
            checkBox.setChecked(bool);
            // Redraws every cell, because filling or emptying a group changes the colour of its
            // other cells.
            SearchOptionFragment.OptionGridViewAdapter.this.notifyDataSetChanged();
          }
        }
      });
      return paramView;
    }
  }
}
